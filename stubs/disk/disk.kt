// Stand-in for the disk cache's entry writer, implemented by callers.
package disk

interface DiskWriter

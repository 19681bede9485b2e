/*
 * Declares how a cache key is written through a DiskWriter and mapped to a File.
 */
package app.storage;

import disk.DiskWriter;
import key.CacheKey;

import java.io.File;

public interface FileResolver {
   void writeTo(CacheKey key, DiskWriter writer);

   File resolveFile(CacheKey key);
}

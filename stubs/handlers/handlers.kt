// Stand-in for the media library's pending runnable: the action a closing manager posts once.
package handlers

class PendingRunnable(action: Runnable) : Runnable by action

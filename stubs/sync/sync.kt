// Completion signal: Android's own condition variable.
package sync

typealias CompletionSignal = android.os.ConditionVariable

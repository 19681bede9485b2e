// Future helpers handed on to Guava: an already completed future and the value of a done future.
package a4

import com.google.common.util.concurrent.Futures
import java.util.concurrent.Future

object o_2 {
    @JvmStatic fun n(value: Any?) = Y6.y_2().apply { set(value) }

    @JvmStatic fun g(future: Future<Any?>): Any? = Futures.getDone(future)
}

// Stand-in for the date/time picker modules: the picker is shown and its initial value is confirmed.
package com.reactcommunity.rndatetimepicker

import androidx.fragment.app.FragmentManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap

private fun pick(fragmentManager: FragmentManager?, tag: String, options: ReadableMap?, promise: Promise?) {
    fragmentManager!!.shown.add(tag)
    // Resolves at once with the given value or the current time; the real picker waits for the
    // user.
    val value = options?.map?.get("value") as Number? ?: System.currentTimeMillis()
    promise!!.resolve(mapOf("action" to tag + "SetAction", "timestamp" to value.toLong()))
}

class DatePickerModule {
    companion object {
        @JvmStatic fun open(module: DatePickerModule?, fragmentManager: FragmentManager?, options: ReadableMap?, promise: Promise?) =
                pick(fragmentManager, "date", options, promise)
    }
}

class TimePickerModule {
    companion object {
        @JvmStatic fun open(module: TimePickerModule?, fragmentManager: FragmentManager?, options: ReadableMap?, promise: Promise?) =
                pick(fragmentManager, "time", options, promise)
    }
}

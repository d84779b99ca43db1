/*
 * Thin wrappers over android.util.Log: log writes at debug with the caller's tag, print at info
 * under "Logger".
 */
package util

import android.util.Log

object Logger {

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun print(msg: String) {
        Log.i("Logger", msg)
    }
}

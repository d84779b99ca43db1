/*
 * Holds one volatile Context for classes such as MessageStore; reading it before setContext
 * throws.
 */
package util

import android.content.Context

/**
 * The app's context, given once at start.
 */
object AppContextHolder {

    @Volatile
    private var appContext: Context? = null

    fun setContext(context: Context) {
        // Keeps the application context so an activity passed in isn't held, and falls back to the
        // given context if that is null.
        appContext = context.applicationContext ?: context
    }

    fun getContext(): Context =
        appContext ?: throw IllegalStateException("AppContextHolder.setContext was not called")
}

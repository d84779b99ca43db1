/*
 * The map is a ConcurrentHashMap, so loads on other threads can read it while the app changes it.
 */
package imageconfig

import java.util.concurrent.ConcurrentHashMap

/**
 * The app's one map of HTTP headers for image requests; the app may change it at any time.
 */
object ImageHeaders {

    private val headers = ConcurrentHashMap<String, String>()

    fun getHeaders(): MutableMap<String, String> = headers
}

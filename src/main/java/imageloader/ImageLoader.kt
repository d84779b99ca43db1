/*
 * Covers four image sources, File, URL string, Uri and resource id, each with a plain method and
 * an ImageOptions method, so source and options are chosen separately. setCacheSize is the one
 * loader-wide setting, which is why ImageExample calls it before any load.
 */
package imageloader

import android.net.Uri
import android.widget.ImageView
import imageconfig.ImageOptions
import java.io.File

/**
 * Loads images into ImageViews, plain or with ImageOptions.
 */
interface ImageLoader {
    fun loadFile(imageView: ImageView, file: File)
    fun loadUrl(imageView: ImageView, url: String)
    fun loadUri(imageView: ImageView, uri: Uri)
    fun loadResource(imageView: ImageView, resId: Int)
    fun loadFileWithOptions(imageView: ImageView, file: File, options: ImageOptions)
    fun loadUrlWithOptions(imageView: ImageView, url: String, options: ImageOptions)
    fun loadUriWithOptions(imageView: ImageView, uri: Uri, options: ImageOptions)
    fun loadResourceWithOptions(imageView: ImageView, resId: Int, options: ImageOptions)

    /** The disk cache size in bytes; it takes effect only if set before the loader starts. */
    fun setCacheSize(cacheSize: Long)
}

/*
 * A plain mutable holder that a caller fills and passes to one of ImageLoader's WithOptions
 * methods. Nothing here validates values or combinations.
 */
package imageconfig

import android.graphics.drawable.Drawable

/**
 * How one image is loaded. A resource id of 0 or less, a radius, size or transition of 0 and a
 * null drawable each mean "not set".
 */
class ImageOptions {
    var placeHolder: Int = 0
    var placeHolderDrawable: Drawable? = null
    var errorHolder: Int = 0
    var errorHolderDrawable: Drawable? = null
    var isSkipMemoryCache: Boolean = false
    var isDiskCache: Boolean = false
    var cropMiddle: Boolean = false
    /**
     * Independent of cropMiddle; nothing here stops both from being set.
     */
    var circleCrop: Boolean = false
    var radius: Int = 0
    var width: Int = 0
    var height: Int = 0

    /** Fade-in duration in milliseconds. */
    var transition: Int = 0
    var crossFade: Boolean = false
}

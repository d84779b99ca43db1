/*
 * Sets up Glide for the app: it can swap in a fixed-size disk cache and registers a loader that
 * fetches String models as URLs with shared headers. GlideImageLoader.setCacheSize writes
 * cacheSize, and applyOptions reads it during Glide setup.
 */
package com.quadalio.qfimage.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import imageconfig.ImageHeaders
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

/**
 * @Description: 创建 AppGlideModule 子类并自定义配置
 */
@GlideModule
class QFAppGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 设置磁盘缓存大小
        if (cacheSize > 0) {
            // cacheSize is a byte count for a cache in the app's internal cache directory; 0, the
            // initial value, or a negative number keeps Glide's default disk cache.
            builder.setDiskCache(InternalCacheDiskCacheFactory(context, cacheSize))
        }
    }

    companion object {
        var cacheSize: Long = 0 // 初始值，表示未设置
    }


    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // 配置统一的头文件
        super.registerComponents(context, glide, registry)
        // prepend puts this loader ahead of Glide's built-in String loaders, so String models try
        // it first.
        registry.prepend(String::class.java, InputStream::class.java, StringUrlLoader.StringLoaderFactory())


    }

    class StringUrlLoader(urlLoader: ModelLoader<GlideUrl, InputStream>) :
        BaseGlideUrlLoader<String>(urlLoader) {

        override fun getHeaders(model: String, width: Int, height: Int, options: Options): Headers? {
            val headersBuilder = LazyHeaders.Builder()
            // ImageHeaders is read on every request, so header changes apply to later loads.
            ImageHeaders.getHeaders().forEach { (k, v) ->
                headersBuilder.addHeader(k, v)
            }
            return headersBuilder.build()
        }

        /**
         * Claims every String model, and getUrl passes it on unchanged as the URL.
         */
        override fun handles(model: String): Boolean {
            return true
        }

        override fun getUrl(model: String, width: Int, height: Int, options: Options): String {
            return model
        }

        class StringLoaderFactory : ModelLoaderFactory<String, InputStream> {
            override fun teardown() {}
            override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
                // Delegates fetching to Glide's existing GlideUrl-to-InputStream loader, which
                // BaseGlideUrlLoader hands the URL and headers.
                return StringUrlLoader(multiFactory.build(GlideUrl::class.java,
                    InputStream::class.java))
            }

        }
    }
}

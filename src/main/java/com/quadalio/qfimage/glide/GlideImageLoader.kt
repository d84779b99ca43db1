/*
 * Implements ImageLoader on top of Glide, turning a File, Uri, URL string or resource ID into a
 * request shown in an ImageView. The plain load methods start a request with Glide's defaults.
 * Each WithOptions method instead builds a request through GlideApp and passes it to
 * loadWithOptions, which runs applyOptions on the builder before into starts the load. String URLs
 * are fetched through the loader that QFAppGlideModule prepends, which adds the ImageHeaders
 * headers.
 */
package com.quadalio.qfimage.glide

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import imageconfig.ImageHeaders
import imageconfig.ImageOptions
import imageloader.ImageLoader
import java.io.File

/**
 * Glide图片加载实现
 * 
 * 功能特点：
 * 1. 支持各种图片源（File、URI、URL、资源ID）
 * 2. 支持请求头
 * 3. 支持各种占位图配置
 * 4. 支持图片变换（圆角、圆形）
 * 5. 支持缓存策略
 */
class GlideImageLoader : ImageLoader {

    override fun loadFile(imageView: ImageView, file: File) {
        Glide.with(imageView)
            .load(file)
            .into(imageView)
    }

    /**
     * The String model is matched first by the StringUrlLoader that QFAppGlideModule prepends, so
     * this request carries the ImageHeaders headers.
     */
    override fun loadUrl(imageView: ImageView, url: String) {
        Glide.with(imageView)
            .load(url)
            .into(imageView)
    }

    override fun loadResourceWithOptions(imageView: ImageView, resId: Int, options: ImageOptions) {
        // Only builds the request without starting it, so loadWithOptions can add placeholders,
        // caching and transformations before into runs it.
        val request = GlideApp.with(imageView)
            .load(resId)
        
        loadWithOptions(imageView, request, options)
    }

    override fun loadUriWithOptions(imageView: ImageView, uri: Uri, options: ImageOptions) {
        val request = GlideApp.with(imageView)
            .load(uri)
        
        loadWithOptions(imageView, request, options)
    }

    override fun setCacheSize(cacheSize: Long) {
        // This value is read only when QFAppGlideModule.applyOptions runs, so it must be set before then to
        // take effect.
        QFAppGlideModule.cacheSize = cacheSize
    }

    override fun loadUri(imageView: ImageView, uri: Uri) {
        Glide.with(imageView)
            .load(uri)
            .into(imageView)
    }

    override fun loadUrlWithOptions(imageView: ImageView, url: String, options: ImageOptions) {
        val request = GlideApp.with(imageView)
            .load(url)
        
        loadWithOptions(imageView, request, options)
    }

    override fun loadFileWithOptions(imageView: ImageView, file: File, options: ImageOptions) {
        val request = GlideApp.with(imageView)
            .load(file)
        
        loadWithOptions(imageView, request, options)
    }

    override fun loadResource(imageView: ImageView, resId: Int) {
        Glide.with(imageView)
            .load(resId)
            .into(imageView)
    }

    /**
     * 应用配置选项到Glide请求
     */
    @SuppressLint("CheckResult")
    fun applyOptions(
        options: ImageOptions,
        requestBuilder: RequestBuilder<Drawable>
    ) {
        // The result of each builder call is discarded, so options take effect only through
        // changes to requestBuilder itself; the CheckResult lint warning this causes is suppressed
        // above.
        options.run {
            // 占位图
            if (placeHolder > 0) {
                // A resource ID above zero wins over placeHolderDrawable; the drawable is used
                // only when the ID is 0 or negative, and with neither set no placeholder is added.
                requestBuilder.placeholder(placeHolder)
            } else if (placeHolderDrawable != null) {
                requestBuilder.placeholder(placeHolderDrawable)
            }
            
            // 错误图
            if (errorHolder > 0) {
                // Same precedence as the placeholder: errorHolder above zero beats
                // errorHolderDrawable.
                requestBuilder.error(errorHolder)
            } else if (errorHolderDrawable != null) {
                requestBuilder.error(errorHolderDrawable)
            }
            
            // 跳过内存缓存
            if (isSkipMemoryCache) {
                requestBuilder.skipMemoryCache(true)
            }
            
            // 磁盘缓存策略
            if (isDiskCache) {
                // DiskCacheStrategy.ALL caches both the source data and the decoded result; when
                // isDiskCache is false Glide's default strategy stays.
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
            }

            // 裁剪为中心
            if (cropMiddle) {
                requestBuilder.centerCrop()
            }
            // 裁剪为圆形
            if (circleCrop){
                requestBuilder.circleCrop()

            }

            // 圆角矩形
            if (radius>0){
                // When circleCrop and radius are both set, CircleCrop and RoundedCorners(radius)
                // are passed together through transform.
                if (circleCrop){
                    requestBuilder.transform(
                        MultiTransformation(
                            CircleCrop(), RoundedCorners(radius)))
                }else{
                    requestBuilder.transform(RoundedCorners(radius))
                }

            }

            // 固定宽高
            if (width>0&&height>0){
                // Applied only when both sizes are positive, so width 200 with height 0 sets no
                // fixed size.
                requestBuilder.override(width,height);
            }
            // 渐现效果
            if (transition > 0) {
                // With crossFade set, the factory builder's default duration is used and
                // transition only switches the effect on; otherwise transition is the fade length
                // in milliseconds, so 500 gives a half-second fade.
                val transitionOptions = if (crossFade) {
                    // 使用交叉淡化过渡
                    DrawableTransitionOptions()
                        .crossFade(
                            DrawableCrossFadeFactory.Builder()
                                .setCrossFadeEnabled(true)
                        )
                } else {
                    // 使用指定时长的交叉淡化过渡
                    DrawableTransitionOptions()
                        .crossFade(transition)
                }
                requestBuilder.transition(transitionOptions)
            }
        }
    }

    /**
     * 加载图片并应用选项
     */
    fun loadWithOptions(imageView: ImageView, requestBuilder: RequestBuilder<Drawable>,options: ImageOptions) {
        // Options must be applied before into, because into starts the request with whatever the
        // builder holds at that moment.
        applyOptions(options, requestBuilder)
        requestBuilder.into(imageView)
    }

    /**
     * 构建带请求头的 GlideUrl
     * 
     * @param url 原始 URL
     * @return 带请求头的 GlideUrl
     */
    fun buildHeaderUrl(url: String): GlideUrl {
        // Headers are copied from ImageHeaders at call time, so later changes to ImageHeaders do
        // not reach a GlideUrl that is already built.
        return GlideUrl(url, LazyHeaders.Builder().apply {
            ImageHeaders.getHeaders().forEach { (k, v) -> addHeader(k, v) } }.build())
    }
}

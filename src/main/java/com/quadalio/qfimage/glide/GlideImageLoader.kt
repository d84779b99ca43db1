package com.quadalio.qfimage.glide

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.h0_2
import com.bumptech.glide.load.resource.bitmap.m_2
import d1.h_2
import glideapi.GlideApp
import imageconfig.ImageHeaders
import imageconfig.ImageOptions
import imageloader.ImageLoader
import java.io.File
import z0.g_2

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

    /**
     * The plain load methods use Glide rather than GlideApp and apply no ImageOptions.
     */
    override fun loadFile(imageView: ImageView, file: File) {
        Glide.with(imageView)
            .load(file)
            .into(imageView)
    }

    override fun loadUrl(imageView: ImageView, url: String) {
        Glide.with(imageView)
            .load(url)
            .into(imageView)
    }

    override fun loadResourceWithOptions(imageView: ImageView, resId: Int, options: ImageOptions) {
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
        // This value is read only when QFAppGlideModule.a runs, so it must be set before then to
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
        // The builder calls' return values are discarded, so each option takes effect only if the
        // call changes requestBuilder itself.
        options.run {
            // 占位图
            if (placeHolder > 0) {
                requestBuilder.y0(placeHolder)
            } else if (placeHolderDrawable != null) {
                requestBuilder.z0(placeHolderDrawable)
            }
            
            // 错误图
            if (errorHolder > 0) {
                requestBuilder.z(errorHolder)
            } else if (errorHolderDrawable != null) {
                requestBuilder.A(errorHolderDrawable)
            }
            
            // 跳过内存缓存
            if (isSkipMemoryCache) {
                requestBuilder.I0(true)
            }
            
            // 磁盘缓存策略
            if (isDiskCache) {
                requestBuilder.t(com.bumptech.glide.load.engine.h_2.b)
            }

            // 裁剪为中心
            if (cropMiddle) {
                requestBuilder.m()
            }
            // 裁剪为圆形
            if (circleCrop){
                requestBuilder.j()

            }

            // 圆角矩形
            if (radius>0){
                // When circleCrop and radius are both set, m_2 and h0_2(radius) are passed
                // together through O0.
                if (circleCrop){
                    requestBuilder.O0(
                        u0.c_2(
                            m_2(), h0_2(radius)))
                }else{
                    requestBuilder.O0(h0_2(radius))
                }

            }

            // 固定宽高
            if (width>0&&height>0){
                requestBuilder.x0(width,height);
            }
            // 渐现效果
            if (transition > 0) {
                // When crossFade is true, the transition value only enables this branch and is not
                // passed on as a duration.
                val transitionOptions = if (crossFade) {
                    // 使用交叉淡化过渡
                    h_2()
                        .l(
                            k1.c_2.a_2()
                                .b(true)
                        )
                } else {
                    // 使用指定时长的交叉淡化过渡
                    h_2()
                        .k(transition)
                }
                requestBuilder.J1(transitionOptions)
            }
        }
    }

    /**
     * 加载图片并应用选项
     */
    fun loadWithOptions(imageView: ImageView, requestBuilder: RequestBuilder<Drawable>,options: ImageOptions) {
        applyOptions(options, requestBuilder)
        // Options must be applied before into(), because into() is the last call made on the
        // builder.
        requestBuilder.into(imageView)
    }

    /**
     * 构建带请求头的 GlideUrl
     * 
     * @param url 原始 URL
     * @return 带请求头的 GlideUrl
     */
    fun buildHeaderUrl(url: String): g_2 {
        val glideUrl = g_2(url)
        // Headers are copied once when the URL is built, so later ImageHeaders changes are not
        // reflected.
        glideUrl.e().putAll(ImageHeaders.getHeaders())
        return glideUrl
    }
}

package com.quadalio.qfimage.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import imageconfig.ImageHeaders
import java.io.InputStream
import p0.c_2
import w0.h_2
import z0.g_2
import z0.j_2
import z0.n_2
import z0.o_2
import z0.r_2

/**
 * @Description: 创建 AppGlideModule 子类并自定义配置
 */
@c_2
class QFAppGlideModule : h1.a_2() {

    /**
     * A cacheSize of 0 or less leaves the builder unchanged here. cacheSize is read only when this
     * method runs, so a later change has no effect on a builder already configured.
     */
    override fun a(context: Context, builder: GlideBuilder) {
        // 设置磁盘缓存大小
        if (cacheSize > 0) {
            builder.j(h_2(context, cacheSize))
        }
    }

    companion object {
        var cacheSize: Long = 0 // 初始值，表示未设置
    }


    override fun b(context: Context, glide: Glide, registry: Registry) {
        // 配置统一的头文件
        super.b(context, glide, registry)
        // String models go through StringUrlLoader, which attaches the ImageHeaders entries to
        // each request.
        registry.p(String::class.java, InputStream::class.java, StringUrlLoader.StringLoaderFactory())


    }

    class StringUrlLoader(urlLoader: n_2<g_2, InputStream>?) :
        a1.a_2<String>(urlLoader) {

        /**
         * ImageHeaders.getHeaders() is read on every call, so header changes reach later requests.
         */
        override fun e(s: String, width: Int, height: Int, options: u0.e_2): z0.h_2? {
            val contentblder = j_2.a_2()
            ImageHeaders.getHeaders().forEach { (k, v) ->
                contentblder.a(k, v)
            }
            return contentblder.c()
        }

        /**
         * Every String model is accepted, whatever its content.
         */
        override fun a(model: String): Boolean {
            return true
        }

        override fun f(model: String, width: Int, height: Int, options: u0.e_2): String {
            // The model string is returned unchanged.
            return model
        }

        class StringLoaderFactory : o_2<String, InputStream> {
            override fun a() {}
            override fun c(multiFactory: r_2): n_2<String, InputStream> {
                return StringUrlLoader(multiFactory.d(g_2::class.java,
                    InputStream::class.java))
            }

        }
    }
}

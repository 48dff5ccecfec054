package com.yz.kxy.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading through Glide. A grey box stands while loading and for a missing or broken image,
 * so a null or empty url just shows the box.
 */
object GlideUtils {

    private fun options(): RequestOptions = RequestOptions()
            .placeholder(ColorDrawable(Color.LTGRAY))
            .error(ColorDrawable(Color.LTGRAY))
            .fallback(ColorDrawable(Color.LTGRAY))

    fun loadImage(context: Context, url: String?, imageView: ImageView?) {
        if (imageView == null) return
        Glide.with(context).load(url).apply(options()).into(imageView)
    }

    fun loadCircleImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).apply(options().circleCrop()).into(imageView)
    }

    /**
     * Shows the frame at frameMicros of the video at url as its cover.
     */
    fun loadVideoScreenshot(context: Context, url: String?, imageView: ImageView?, frameMicros: Long) {
        if (imageView == null) return
        Glide.with(context).load(url).apply(options().frame(frameMicros)).into(imageView)
    }
}

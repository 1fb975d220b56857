package com.priredor.kkadvertise.cmgame

import android.content.Context
import android.widget.ImageView
import cmgame.sdk.ImageLoader
import com.bumptech.glide.Glide

/**
 * Image loader given to the game SDK: loads through Glide with the placeholder shown meanwhile.
 */
class CmGameImageLoader : ImageLoader {
    override fun loadImage(context: Context, url: String?, imageView: ImageView, placeHolderResId: Int) {
        Glide.with(context).load(url).placeholder(placeHolderResId).into(imageView)
    }
}

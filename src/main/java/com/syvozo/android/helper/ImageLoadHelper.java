package com.syvozo.android.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.blankj.utilcode.util.SizeUtils;

/**
 * Loads images into views with Glide: plain, round, with round corners, and animated GIFs that
 * skip the disk cache.
 */
public final class ImageLoadHelper {

    public static void glideShowImageWithUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void glideShowCircleImageWithUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }

    public static void glideShowCornerImageWithUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(8))).into(imageView);
    }

    /** A round image from a resource ("yuanxing": round). */
    public static void glideShowImageWithResourceyuanxing(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).circleCrop().into(imageView);
    }

    /** A GIF (or still) resource, not kept in the disk cache. */
    public static void glideShowGifNotDiskWithRe(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    public static void glideShowGifNotDiskWithUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}

/*
 * Full-screen image viewer. start packs the URLs and a start index into the intent. initView
 * builds a ViewPager whose pages are ImageViews loaded with Glide, and an "n/total" indicator
 * follows the selected page. Tapping any image closes the screen, and initData has nothing to
 * load.
 */
package com.syvozo.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 查看大图：左右滑动浏览，点击图片关闭
 */
public final class ImagePreviewActivity extends MyActivity {

    private static final String INTENT_KEY_IMAGES = "images";
    private static final String INTENT_KEY_INDEX = "index";

    private ArrayList<String> mImages;

    public static void start(Context context, String url) {
        ArrayList<String> images = new ArrayList<>();
        images.add(url);
        // A single image becomes a one-item list opened at index 0.
        start(context, images, 0);
    }

    public static void start(Context context, List<String> urls, int index) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes that type.
        intent.putStringArrayListExtra(INTENT_KEY_IMAGES, new ArrayList<>(urls));
        intent.putExtra(INTENT_KEY_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_preview_activity;
    }

    @Override
    protected void initView() {
        mImages = getIntent().getStringArrayListExtra(INTENT_KEY_IMAGES);
        TextView indicator = findViewById(R.id.tv_image_preview_indicator);
        ViewPager pager = findViewById(R.id.vp_image_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, so an identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                Glide.with(container.getContext()).load(mImages.get(position)).into(imageView);
                // The page view must be added to the container here; instantiateItem both adds it
                // and returns it as the key.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page that ViewPager no longer keeps, undoing the add in
                // instantiateItem.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Counts from 1; for example, position 2 of 5 images reads "3/5".
                indicator.setText((position + 1) + "/" + mImages.size());
            }
        });
        // Clamps the requested index into the list. With 5 images, 7 becomes 4 and -2 becomes 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(INTENT_KEY_INDEX, 0), mImages.size() - 1));
        pager.setCurrentItem(index);
        // Set directly because selecting page 0, which is already current, fires no
        // onPageSelected.
        indicator.setText((index + 1) + "/" + mImages.size());
    }

    @Override
    protected void initData() {
    }
}

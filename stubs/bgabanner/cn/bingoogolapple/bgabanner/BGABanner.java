/*
 * Stand-in for BGABanner (cn.bingoogolapple.bgabanner.BGABanner; the served 2.1.7 needs the old
 * support library): a ViewPager with one ImageView per model, filled by the Adapter, with the
 * current page's tip shown below it. A tap on a page goes to the Delegate. No auto-play.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BGABanner extends FrameLayout {

    private final ViewPager mViewPager;
    private final TextView mTipTv;
    private final List<View> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();
    private List<String> mTips;
    private Adapter mAdapter;
    private Delegate mDelegate;

    // Only attrs reaches FrameLayout here, so the banner's own XML attributes are never read,
    // unlike BGABanner, which styles its indicator and tip from them.
    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTipTv = new TextView(context);
        mTipTv.setTextColor(Color.WHITE);
        mTipTv.setBackgroundColor(0x66000000);
        addView(mTipTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    /** One page per model; tips (may be null) are shown under the current page. */
    public void setData(List<? extends Object> models, List<String> tips) {
        mModels = models;
        mTips = tips;
        mViews.clear();
        for (int i = 0; i < models.size(); i++) {
            ImageView itemView = new ImageView(getContext());
            int position = i;
            itemView.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onBannerItemClick(this, v, mModels.get(position), position);
                }
            });
            mViews.add(itemView);
            fill(i);
        }
        // getCount is the exact number of models, so paging stops at the first and last page,
        // unlike BGABanner with auto-play on, which reports a huge count and pages round in a
        // loop.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showTip(0);
    }

    /** Fills every page now, and the pages of later data. */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        for (int i = 0; i < mViews.size(); i++) {
            fill(i);
        }
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** The page view of a model, for a test to tap. */
    public <V extends View> V getItemView(int position) {
        return (V) mViews.get(position);
    }

    private void fill(int position) {
        if (mAdapter != null) {
            mAdapter.fillBannerItem(this, mViews.get(position), mModels.get(position), position);
        }
    }

    private void showTip(int position) {
        boolean hasTip = mTips != null && position < mTips.size();
        mTipTv.setText(hasTip ? mTips.get(position) : null);
        mTipTv.setVisibility(hasTip ? VISIBLE : GONE);
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}

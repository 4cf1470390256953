/*
 * Self-built image carousel: a ViewPager of Picasso-loaded ImageViews, a primary-colour cover
 * stacked above it, and a row of dots at the bottom. setImgUrlData rebuilds the pages, adds one
 * dot per image, colours the first dot and starts a Handler loop. The loop advances one page every
 * ROLL_DELAY ms, wrapping to the first. Page changes recolour the dots, image taps report their
 * index, and detaching from the window stops the loop.
 */
package com.norbenix.medicinelibrary.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbenix.medicinelibrary.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：按地址加载图片，每 3 秒翻到下一张，下方圆点标出当前页，点击回调页码；
 * refreshImageViewAlpha 让图片随标题栏收起渐渐盖上主题色（0 不盖，1 全盖）
 */
public class RollHeaderView extends FrameLayout implements ViewPager.OnPageChangeListener {
    private static final long ROLL_DELAY = 3000;

    private ViewPager mPager;
    private LinearLayout mDotLayout;
    private View mCover;
    private List<ImageView> mImages = new ArrayList<>();
    private HeaderViewClickListener mListener;
    private Handler mHandler = new Handler();
    /**
     * Advances one page and reschedules itself; with 3 images, page 2 wraps to 0, and with 0 or 1
     * image the loop stops after this run.
     */
    private Runnable mRoll = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
                mHandler.postDelayed(this, ROLL_DELAY);
            }
        }
    };

    public RollHeaderView(Context context) {
        this(context, null);
    }

    public RollHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.addOnPageChangeListener(this);
        // Children are added in drawing order: pager, then cover, then dots, so the cover tints
        // the images but not the dots.
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCover = new View(context);
        mCover.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mCover.setAlpha(0);
        addView(mCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDotLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(8);
        addView(mDotLayout, params);
    }

    public void setOnHeaderViewClickListener(HeaderViewClickListener listener) {
        mListener = listener;
    }

    public void setImgUrlData(List<String> urls) {
        // Cancels any pending roll so repeated calls do not run two loops at once.
        mHandler.removeCallbacks(mRoll);
        mImages.clear();
        for (int i = 0; i < urls.size(); i++) {
            // Captured so each click listener reports its own page index.
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(getContext()).load(urls.get(i))
                    .placeholder(R.mipmap.morentupian).error(R.mipmap.morentupian).into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.HeaderViewClick(position);
                    }
                }
            });
            mImages.add(image);
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            // Dots are appended to the current row; clearDot removes every one of them.
            mDotLayout.addView(dot, params);
        }
        mPager.setAdapter(new ImageAdapter());
        // Colours the dots for the first page right away.
        onPageSelected(0);
        mHandler.postDelayed(mRoll, ROLL_DELAY);
    }

    public void clearDot() {
        mDotLayout.removeAllViews();
    }

    public void refreshImageViewAlpha(float alpha) {
        // Clamped to 0 to 1, so 1.4 shows a full cover and -0.2 shows none.
        mCover.setAlpha(Math.max(0, Math.min(1, alpha)));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so it does not keep paging a view that is no longer on screen.
        mHandler.removeCallbacks(mRoll);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            // Each dot gets a fresh oval drawable: white for the selected page and the normal dot
            // colour otherwise.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(getContext(), i == position ? R.color.white : R.color.dot_normal));
            mDotLayout.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp(int value) {
        // Adds 0.5 before truncating, to round: at density 1.5, 3dp is 4.5 and becomes 5.
        return (int) (getResources().getDisplayMetrics().density * value + 0.5f);
    }

    /**
     * Each page is the prebuilt ImageView itself, added on instantiate and removed on destroy, so
     * identity is enough for isViewFromObject.
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImages.get(position));
            return mImages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface HeaderViewClickListener {
        void HeaderViewClick(int position);
    }
}

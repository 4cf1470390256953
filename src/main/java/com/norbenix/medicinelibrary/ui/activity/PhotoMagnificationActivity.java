/*
 * Full-screen image viewer that pages through the ImglistEntity list passed as "entity", starting
 * at "position", with "name" or a default as the title. mPictures backs both the adapter's page
 * count and the "n/total" label. The label is refreshed on each page change and once after the
 * starting page is set. Glide loads each page from the entity's imga value.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.ImglistEntity;
import com.norbenix.medicinelibrary.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：entity（ImglistEntity 列表，imga 为网址或本地路径）从 position 开始左右滑动，
 * 标题为 name，下方显示“第几张/共几张”
 */
public class PhotoMagnificationActivity extends BaseActivity {
    private List<ImglistEntity> mPictures;
    private TextView mIndexView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_magnification);
        String name = getIntent().getStringExtra("name");
        setTitles(name != null ? name : "查看图片");
        // A missing extra becomes an empty list, so getCount and showIndex still work and the
        // pager simply has no pages.
        mPictures = (List<ImglistEntity>) getIntent().getSerializableExtra("entity");
        if (mPictures == null) {
            mPictures = new ArrayList<>();
        }
        mIndexView = (TextView) findViewById(R.id.photo_index);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new PhotoPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        // Reads back the current item instead of reusing position, because the pager clamps an
        // out-of-range index; position 7 with 5 pictures shows "5/5".
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // The index is one-based; position 0 of 3 pictures shows "1/3".
        mIndexView.setText((position + 1) + "/" + mPictures.size());
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh ImageView that fills the container, with the image fitted and
            // centred.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(PhotoMagnificationActivity.this).load(mPictures.get(position).getImga()).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager calls instantiateItem again when this page comes back into range.
            container.removeView((View) object);
        }
    }
}

/*
 * Lets the user pick up to mMaxNum images from the device's media store, shown newest first in a
 * three-column grid. The inner PhotoAdapter keeps the selected Photo objects in tap order. Each
 * tap is first put to OnItemCheck, which refuses to go over the limit and otherwise updates the
 * confirm button. Confirm collects the selected paths into the ArrayList<String> extra
 * "intent_selected_picture" and finishes with RESULT_OK. The limit comes from "intent_max_num" and
 * defaults to 9.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.entity.Photo;
import com.norbenix.medicinelibrary.adapter.event.OnItemCheckListener;
import com.norbenix.medicinelibrary.adapter.event.Selectable;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从本机相册选择图片：最多 intent_max_num 张，点“完成”以 intent_selected_picture（图片路径的
 * ArrayList<String>）返回
 */
public class SelectPictureActivity extends BaseActivity implements OnItemCheckListener {
    private int mMaxNum;
    private TextView mConfirmView;
    private PhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        setTitles("选择图片");
        mMaxNum = getIntent().getIntExtra("intent_max_num", 9);
        // The base class's right-hand title button serves as the confirm control.
        mConfirmView = getRightButton();
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        List<Photo> photos = loadPhotos();
        findViewById(R.id.select_picture_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView grid = (RecyclerView) findViewById(R.id.select_picture_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PhotoAdapter(photos);
        grid.setAdapter(mAdapter);
        // Starts at zero, so the button reads "完成(0/9)" with the default limit and stays disabled
        // until an image is chosen.
        updateConfirm(0);
    }

    /**
     * 相册中的图片，新的在前
     */
    private List<Photo> loadPhotos() {
        List<Photo> photos = new ArrayList<>();
        // Only the DATA (file path) column is requested, sorted by DATE_ADDED descending, so
        // column 0 of each row is the path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, which makes onCreate show the empty view.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped instead of producing a Photo with no file.
                if (path != null) {
                    photos.add(new Photo(path));
                }
            }
            cursor.close();
        }
        return photos;
    }

    private void updateConfirm(int checkedNum) {
        mConfirmView.setText("完成(" + checkedNum + "/" + mMaxNum + ")");
        // Confirm is enabled only when at least one image is selected.
        mConfirmView.setEnabled(checkedNum > 0);
    }

    private void confirm() {
        ArrayList<String> paths = new ArrayList<>();
        // Paths follow the order of selection, because the adapter appends each newly checked
        // photo.
        for (Photo photo : mAdapter.getSelectedPhotos()) {
            paths.add(photo.getPath());
        }
        Intent data = new Intent();
        data.putExtra("intent_selected_picture", paths);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public boolean OnItemCheck(int position, Photo view, boolean isChecked, int checkedNum) {
        // checkedNum is the count after this tap. With max 9 and 9 already selected, checking a
        // tenth gives 10 and is refused; unchecking is never refused.
        if (isChecked && checkedNum > mMaxNum) {
            MessageUtil.showToast(this, "最多只能选择" + mMaxNum + "张图片");
            // Returning false tells the adapter not to toggle, so both the selection list and the
            // check mark stay unchanged.
            return false;
        }
        updateConfirm(checkedNum);
        return true;
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> implements Selectable {
        private List<Photo> mPhotos;
        /**
         * Selected photos in tap order; contains and remove match entries using Photo's equals.
         */
        private List<Photo> mSelected = new ArrayList<>();

        PhotoAdapter(List<Photo> photos) {
            mPhotos = photos;
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView mImageView;
            ImageView mCheckView;

            PhotoHolder(View v) {
                super(v);
                mImageView = (ImageView) v.findViewById(R.id.select_picture_image);
                mCheckView = (ImageView) v.findViewById(R.id.select_picture_check);
            }
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_picture, parent, false);
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(final PhotoHolder holder, int position) {
            final Photo photo = mPhotos.get(position);
            Glide.with(SelectPictureActivity.this).load(new File(photo.getPath())).centerCrop()
                    .into(holder.mImageView);
            // Re-applied on every bind, because a recycled holder still shows the previous item's
            // check state.
            holder.mCheckView.setSelected(isSelected(photo));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The would-be state and count are computed first and applied only after
                    // OnItemCheck approves, so the limit check sees the outcome in advance.
                    boolean checked = !isSelected(photo);
                    int checkedNum = getSelectedItemCount() + (checked ? 1 : -1);
                    // getAdapterPosition is read at click time, because the bound position may
                    // have shifted since binding.
                    if (OnItemCheck(holder.getAdapterPosition(), photo, checked, checkedNum)) {
                        toggleSelection(photo);
                        holder.mCheckView.setSelected(checked);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPhotos.size();
        }

        @Override
        public void toggleSelection(Photo photo) {
            // remove returns false when the photo was not selected, in which case it is added, so
            // one call flips its membership.
            if (!mSelected.remove(photo)) {
                mSelected.add(photo);
            }
        }

        @Override
        public boolean isSelected(Photo view) {
            return mSelected.contains(view);
        }

        @Override
        public void clearSelection() {
            mSelected.clear();
            // Rebinds every item so that all visible check marks clear.
            notifyDataSetChanged();
        }

        @Override
        public int getSelectedItemCount() {
            return mSelected.size();
        }

        @Override
        public List<Photo> getSelectedPhotos() {
            // Returns the live list rather than a copy; confirm reads it just before finishing.
            return mSelected;
        }
    }
}

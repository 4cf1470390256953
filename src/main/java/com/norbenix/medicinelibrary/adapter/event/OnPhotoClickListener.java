package com.norbenix.medicinelibrary.adapter.event;

import android.view.View;

public interface OnPhotoClickListener {
    /**
     * when the item is clicked
     *
     * @param view the current item to click
     * @param position 该项数据在集合中的位置
     * @param isCamera 是否打开本地相机
     */
    void onClick(View view, int position, boolean isCamera);
}

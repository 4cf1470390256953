package com.norbenix.medicinelibrary.adapter.event;

import com.norbenix.medicinelibrary.adapter.entity.Photo;

public interface OnItemCheckListener {
    /**
     * when the item is checked
     *
     * @param position      the position of the item which to be clicked
     * @param view       the current item to click
     * @param isChecked  item is checked
     * @param checkedNum checked item number
     * @return true or false
     */
    boolean OnItemCheck(int position, Photo view, boolean isChecked, int checkedNum);
}

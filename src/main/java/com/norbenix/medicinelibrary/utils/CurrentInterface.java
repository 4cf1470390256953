/*
 * Implemented by a host that reports which Fragment it currently shows.
 */
package com.norbenix.medicinelibrary.utils;

import android.support.v4.app.Fragment;

public interface CurrentInterface {
    //获取当前显示的fragment
    Fragment getCurrentFragment();

}

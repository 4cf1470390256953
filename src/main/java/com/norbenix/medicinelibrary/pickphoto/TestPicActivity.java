package com.norbenix.medicinelibrary.pickphoto;

import com.norbenix.medicinelibrary.ui.activity.SelectPictureActivity;

/**
 * 相册选图（同 SelectPictureActivity）
 */
public class TestPicActivity extends SelectPictureActivity {
}

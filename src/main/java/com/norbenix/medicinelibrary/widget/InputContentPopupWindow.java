/*
 * Full-width popup that shows an inflated comment input, with its send button forwarding clicks to
 * the caller's listener.
 */
package com.norbenix.medicinelibrary.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norbenix.medicinelibrary.R;

/**
 * 底部的输入框弹窗（留言）：输入框recipe_comment_edit和发送按钮recipe_send_comment，
 * 发送按钮的点击交给调用者
 */
public class InputContentPopupWindow extends PopupWindow {

    public InputContentPopupWindow(Context context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.input_content_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getContentView().findViewById(R.id.recipe_send_comment).setOnClickListener(listener);
        // A transparent background, together with outside touchability, lets a tap outside dismiss
        // the popup; adjust-resize keeps the input above the soft keyboard.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}

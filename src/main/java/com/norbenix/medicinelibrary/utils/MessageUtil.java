/*
 * Static helpers for short messages: one shared Toast that both show methods reuse, and a
 * converter from null to an empty string.
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {

    /**
     * Created on the first show call and then kept, so later calls change one toast's text instead
     * of queuing several.
     */
    private static Toast mToast;
    
    /**
     * 显示Toast
     * 
     * @param mContext
     * @param msg
     */
    public static void showToast(Context mContext, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        }
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * 显示Toast
     * 
     * @param mContext
     * @param msg
     */
    public static void showLongToast(Context mContext, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, "",Toast.LENGTH_LONG);
        }
        mToast.setText(msg);
        mToast.show();
    }
    
    public static void showDialog(Context context, String message) {
    }
    
    /**
     * Returns "" for null and the value itself otherwise, so callers can set text or concatenate
     * without null checks.
     */
    public static String notNull(String value) {
    	if(value == null) {
    		return "";
    	}
    	return value;
    }
}

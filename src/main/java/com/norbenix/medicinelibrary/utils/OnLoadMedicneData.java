/*
 * Cordova plugin that connects the web page to DetailNewMedicneActivity. "onLoadMedicne" passes
 * the string in args[0] to loadMediceData, and "exit" calls the activity's exit.
 */
package com.norbenix.medicinelibrary.utils;

import android.util.Log;

import com.norbenix.medicinelibrary.ui.activity.DetailNewMedicneActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class OnLoadMedicneData extends CordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.e("result", "初始化");
    }

    /**
     * Returns true for the two handled actions and false for any other. Both branches cast the
     * host activity, so the plugin must be loaded inside DetailNewMedicneActivity or a
     * ClassCastException is thrown.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.e("result", "执行方法");
        boolean isTrue = true;
        if(action.equals("onLoadMedicne")){
            String name =args.getString(0);
            ((DetailNewMedicneActivity)cordova.getActivity()).loadMediceData(name);
        }else if(action.equals("exit")){
            ((DetailNewMedicneActivity)cordova.getActivity()).exit();
        } else
            isTrue =false;

        return isTrue;
    }
}

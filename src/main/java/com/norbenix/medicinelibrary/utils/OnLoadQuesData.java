/*
 * Cordova plugin that lets the web page send question data to DetailSuperlMedicineActivity or ask
 * it to exit.
 */
package com.norbenix.medicinelibrary.utils;

import android.util.Log;

import com.norbenix.medicinelibrary.ui.activity.DetailSuperlMedicineActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class OnLoadQuesData extends CordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.e("result", "初始化");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.e("result", "执行方法");
        boolean isTrue = true;
        // "onLoadQue" expects four string arguments. They are joined into one text with a fixed
        // label before each, in the order question, answer, knowledge link, reference, and the
        // text is passed to loadQuesData. Fewer than four arguments throw JSONException before the
        // activity is called.
        if(action.equals("onLoadQue")){
            String conction ="问题:"+args.getString(0)+"解答:"+args.getString(1)+"知识链接:"+args.getString(2)+"参考资料:"+args.getString(3);
            ((DetailSuperlMedicineActivity )cordova.getActivity()).loadQuesData(conction);
        }else {
            // "exit" calls the activity's exit, but this branch returns false whether or not the
            // action is "exit", the same result as an unhandled action.
            if(action.equals("exit")){
                ((DetailSuperlMedicineActivity )cordova.getActivity()).exit();
            }
            isTrue =false;
        }
        return isTrue;
    }
}

/*
 * Cordova plugin that opens an image viewer from the web page. For action "photoClick" it reads a
 * title, a JSON array of image strings and a start index, and wraps each string in an
 * ImglistEntity. It then starts PhotoMagnificationActivity with these as intent extras.
 */
package com.norbenix.medicinelibrary.utils;

import android.content.Intent;

import com.norbenix.medicinelibrary.entities.ImglistEntity;
import com.norbenix.medicinelibrary.ui.activity.PhotoMagnificationActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class LookPicture extends CordovaPlugin {
    /**
     * Returns true only for "photoClick". Any other action gives false, so Cordova treats it as
     * unknown. Arguments are read by position, and a missing or mistyped one throws JSONException
     * before any activity starts.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isTrue = true;
        if(action.equals("photoClick")){
            String name = args.getString(0);
            JSONArray imgArrayList = args.getJSONArray(1);
            int postion = args.getInt(2);
            List<ImglistEntity> imglistEntity = new ArrayList<>();
            int size = imgArrayList.length();
            for (int i = 0;i<size;i++){
                ImglistEntity entity = new ImglistEntity();
                // Ids are list indexes, so the entity at index 2 has id 2 and lines up with the
                // passed position.
                entity.setId(i);
                entity.setImga(imgArrayList.getString(i));
                imglistEntity.add(entity);
            }
            Intent in = new Intent(cordova.getActivity(),PhotoMagnificationActivity.class);
            in.putExtra("name",name);
            // The cast works because the list is an ArrayList, which is Serializable.
            in.putExtra("entity",(Serializable)imglistEntity );
            in.putExtra("position",postion);
            cordova.getActivity().startActivity(in);
        }else
            isTrue =false;

        return isTrue;
    }



}

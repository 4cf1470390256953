/*
 * Picks the detail screen class to open for a list entry. myTpye selects the list: 0 is notes, 1
 * is collections, 2 is history. type is matched against entries of ConstantValue.mReadCollectType
 * by index. A null result means no screen matches, and callers need to handle it.
 */
package com.norbenix.medicinelibrary.utils;

import com.norbenix.medicinelibrary.ui.activity.DetailGuideActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailNewMedicneActivity;
import com.norbenix.medicinelibrary.ui.activity.GeneralRecipeActivity;
import com.norbenix.medicinelibrary.ui.activity.NoteDetailActivity;

public class GetActivityClzUtils {
    public static Class getActivityClass(int myTpye, String type) {

        Class clz = null;
        // Any value other than 0, 1 or 2 returns null.
        switch (myTpye) {
            case 0: //笔记
                clz = getNoteDetailActivityClass(type);
                break;
            case 1: //收藏
                clz = getCollectionActivityClass(type);

                break;
            case 2: //历史
                clz = getHistoryActivityClass(type);

                break;
        }
        return clz;
    }

    /**
     * Every note opens NoteDetailActivity; type is ignored.
     */
    private static Class getNoteDetailActivityClass(String type) {
        return NoteDetailActivity.class;
    }

    private static Class getCollectionActivityClass(String type){
        // type must not be null, since equals is called on it. Index 4 falls through to null here,
        // unlike in the history lookup.
        if (type.equals(ConstantValue.mReadCollectType[1])) {
            //通用处方
            return GeneralRecipeActivity.class;
        } else if (type.equals(ConstantValue.mReadCollectType[0])) {
            //临床药品
            return DetailMedicineActivity.class;
        }else if (type.equals(ConstantValue.mReadCollectType[4])) {
            //MDT，无对应页面
        }else if (type.equals(ConstantValue.mReadCollectType[2])) {
            //指南类
            return DetailGuideActivity.class;
        }else if (type.equals(ConstantValue.mReadCollectType[3])) {
            //新药
            return DetailNewMedicneActivity.class;
        }
        return null;
    }

    private static Class getHistoryActivityClass(String type){
        // The same indices as in the collection lookup, except that index 4 opens
        // NoteDetailActivity.
        if (type.equals(ConstantValue.mReadCollectType[0])) {
            //临床药品
            return DetailMedicineActivity.class;
        } else if (type.equals(ConstantValue.mReadCollectType[1])) {
            //通用处方
            return GeneralRecipeActivity.class;
        }else if (type.equals(ConstantValue.mReadCollectType[2])) {
            //指南类
            return DetailGuideActivity.class;
        }else if (type.equals(ConstantValue.mReadCollectType[3])) {
            //新药
            return DetailNewMedicneActivity.class;
        }else if (type.equals(ConstantValue.mReadCollectType[4])) {
            //笔记
            return NoteDetailActivity.class;
        }
        return null;
    }
}

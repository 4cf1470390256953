/*
 * Cordova screen that opens the new-drug progress page for one id and shares that entry when the
 * page asks.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norbenix.medicinelibrary.ui.BaseCordovaActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.ShareUtils;

/**
 * 新药进展的详情页面（assets/www/new_yao_evolve.html），按参数 id；我的收藏、历史的列表
 * （PageFragment）把 id 放在 "ID" 中。页面的分享按钮经插件 OnLoadMedicneData 调用 loadMediceData
 */
public class DetailNewMedicneActivity extends BaseCordovaActivity {
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // "ID" wins over "id", the same rule BaseDetailActivity uses.
        mId = intent.getStringExtra("ID") != null ? intent.getStringExtra("ID") : intent.getStringExtra("id");
        loadPage(ConstantValue.MEDICINE_PROGRESS_DETAIL, "id", mId);
    }

    /**
     * 分享这条新药进展，name 为它的标题
     */
    public void loadMediceData(String name) {
        // Shares with the stored id, the name supplied by the page, an empty third argument, and
        // type 5.
        ShareUtils.getInstance(this).share(mId, name, "", 5);
    }
}

/*
 * Shows a disease's general prescription page: its name, overview, treatment principle, notices
 * and a list of titled prescription entries. The detail call is passed to the base class's
 * requestDetail, and showDetail overrides the base hook that fills the page from a JSON object.
 * getCollectType reports type 1 to the base class. The related-medicine button opens
 * RelativeMedicineActivity with whatever mName holds at click time.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.DiseaseDetail;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseDetailActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 疾病的通用处方：概述、治疗原则、处方和注意事项（phmeddata/getIllDetail.action），可收藏（类型 1），
 * 相关药品（RelativeMedicineActivity）
 */
public class GeneralRecipeActivity extends BaseDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_recipe);
        setTitles(getString(R.string.general_recipe));
        ((TextView) findViewById(R.id.recipe_name)).setText(mName);
        findViewById(R.id.recipe_relative_medicine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GeneralRecipeActivity.this, RelativeMedicineActivity.class);
                // mName is read when the button is tapped, so after showDetail has run this sends
                // the server's name rather than the one the activity was opened with.
                intent.putExtra("name", mName);
                startActivity(intent);
            }
        });
        requestDetail(HttpUtilByW.getHttpService().getIllDetail(mId, ConstantValue.getUser().getSessionId()));
    }

    @Override
    protected int getCollectType() {
        // Collect type code for disease recipes; the note screen uses 3.
        return 1;
    }

    @Override
    protected void showDetail(JSONObject o) {
        // Overwrites the base-class name so the header and the related-medicine button both use
        // the server's value.
        mName = o.optString("name");
        DiseaseDetail detail = new DiseaseDetail();
        detail.setId(o.optString("id"));
        detail.setDiseaseOverview(o.optString("diseaseOverview"));
        detail.setTreatmentPrinciple(o.optString("treatmentPrinciple"));
        detail.setNotice(o.optString("notice"));
        detail.setContent(o.optJSONArray("content"));

        ((TextView) findViewById(R.id.recipe_name)).setText(mName);
        ((TextView) findViewById(R.id.recipe_overview)).setText(detail.getDiseaseOverview());
        ((TextView) findViewById(R.id.recipe_principle)).setText(detail.getTreatmentPrinciple());
        ((TextView) findViewById(R.id.recipe_notice)).setText(detail.getNotice());
        LinearLayout list = (LinearLayout) findViewById(R.id.recipe_list);
        // Clears the old entries so that a repeated showDetail call does not duplicate the list.
        list.removeAllViews();
        JSONArray content = detail.getContent();
        // A missing "content" array leaves the list empty. Each element adds an inflated title
        // view followed by a plain TextView with the entry's text.
        for (int i = 0; content != null && i < content.length(); i++) {
            JSONObject recipe = content.optJSONObject(i);
            TextView title = (TextView) getLayoutInflater().inflate(R.layout.item_recipe_title, list, false);
            title.setText(recipe.optString("title"));
            list.addView(title);
            TextView text = new TextView(this);
            text.setText(recipe.optString("content"));
            list.addView(text);
        }
    }
}

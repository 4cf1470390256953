/*
 * Shows one formula's calculator. The view id passed in picks the title and the fragment placed in
 * the layout, and the visit is recorded through DBManager. The title is then sent to the server to
 * fetch the formula's content, references and remarks. The reply replaces mFormula and pushes the
 * remarks into the fragment when it can. It also supplies the text that the bulb icon passes to
 * the description screen.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.db.DBManager;
import com.norbenix.medicinelibrary.entities.Formula;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.formula.BaseFormulaFragment;
import com.norbenix.medicinelibrary.utils.FormulaUtil;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 公式详细界面
 */
public class FormulaDetailActivity extends BaseActivity {

    private String mTitle;
    private int mId;
    /**
     * Starts as an empty Formula so toDesc can run before the reply arrives. It is replaced, not
     * updated, when the server answers.
     */
    private Formula mFormula;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula_detail);
        mFormula = new Formula();
        // Without an "id" extra, the screen falls back to the BMI entry's id.
        mId = getIntent().getIntExtra("id", R.id.bmi);
        mTitle = FormulaUtil.getTitle(this, mId);
        setTitles(mTitle);
        ImageView noticeView = getRightImageView();
        noticeView.setImageResource(R.mipmap.dengpao);
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDesc();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The title and the fragment both come from mId through FormulaUtil.
        mFragment = FormulaUtil.getFragment(mId);
        transaction.add(R.id.activity_formula_detail, mFragment);
        transaction.commit();

        // Runs on every onCreate, including when the activity is recreated, so each such opening
        // calls insert again.
        insertRecord();

        getInfo();
    }

    private void getInfo() {
        // The server is queried by the displayed title, not by the numeric id.
        HttpUtil.getNormalService().formulaInfo(mTitle).enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                try {
                    // body().string() consumes the response body, so it can be read only once.
                    String content = response.body().string();
                    System.out.println("获取的数据: " + content);
                    JSONObject obj = new JSONObject(content);
                    boolean success = obj.optBoolean("success");
                    String msg = obj.optString("msg");
                    // When success is false, the server's msg is shown and mFormula keeps its
                    // earlier value.
                    if (success) {
                        JSONObject o = obj.optJSONObject("formula");
                        mFormula = new Formula();
                        mFormula.setFormulaContent(o.optString("formulaContent"));
                        mFormula.setReferences(o.optString("references"));
                        mFormula.setRemarks(o.optString("remarks"));
                        updateInfo();
                    } else {
                        MessageUtil.showToast(FormulaDetailActivity.this, msg);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                // A network failure only shows a toast; the description screen then receives
                // whatever mFormula already holds.
                MessageUtil.showToast(mCurrentActivity, message);
            }
        });
    }

    private void updateInfo() {
        // Remarks reach the fragment only when StringUtil accepts them and the fragment is a
        // BaseFormulaFragment; any other fragment keeps its own text.
        if (StringUtil.isValid(mFormula.getRemarks()) && mFragment instanceof BaseFormulaFragment) {
            BaseFormulaFragment base = (BaseFormulaFragment) mFragment;
            base.setDescView(mFormula.getRemarks());
        }
    }

    private void toDesc() {
        Intent intent = new Intent(this,FormulaDescActivity.class);
        // The references travel under the "name" key, which the description screen shows in its
        // reference view.
        intent.putExtra("name", mFormula.getReferences());
        intent.putExtra("content", mFormula.getFormulaContent());
        startActivity(intent);
    }

    private void insertRecord() {
        DBManager dbManager = new DBManager(this);
        dbManager.insert(mId,mTitle);
        // The database is closed right after the single insert, so each call opens its own
        // DBManager.
        dbManager.closeDB();
    }
}

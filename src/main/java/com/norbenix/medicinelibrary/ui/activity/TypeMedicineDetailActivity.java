/*
 * Shows how one medicine is used by one population, chosen by the 'type' extra: 'getPediatricList'
 * loads a pediatric record and any other value a gestation one. initView picks the endpoint name,
 * the JSON key of the record and the key of its usage text, shows or hides the matching views,
 * then calls getData. For gestation replies getData first keeps the instruction text and fills
 * mLevels from levellist, so that setData and setPregnancy can turn the record's grade into a list
 * of levels with their descriptions. The title bar's right image opens the instruction text in a
 * SpecFragment.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.SpecFragment;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 适用人群详情
 *
 */

public class TypeMedicineDetailActivity extends BaseActivity {
    @Bind(R.id.type_medicine_name)
    TextView mNameView;
    @Bind(R.id.use_label)
    TextView mLabelView;
    @Bind(R.id.type_use_content)
    TextView mUseView;
    @Bind(R.id.pregnancy_layout)
    LinearLayout mLayoutView;

    @Bind(R.id.pregnancy_line)
    View mLineView;
    @Bind(R.id.pregnancy_list)
    ListView mListView;
    private ImageView mNoticeView;

    private String mId;
    private String mType;
    private String mUrl;
    private String mKey;
    private String mUseKey;
    private String instruction;
    /**
     * Maps a level label to its description; filled by setLevels, read by setPregnancy, and never
     * cleared in this class.
     */
    private Map<String, String> mLevels;
    @Bind(R.id.use_label_num)
    TextView mNumberLabelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_medicine_detail);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mLevels = new HashMap<>();
        // The right image opens toDesc; it starts visible and is hidden for pediatric records or
        // when the reply has no valid instruction.
        mNoticeView = getRightImageView();
        mNoticeView.setImageResource(R.mipmap.dengpao);
        mNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDesc();
            }
        });
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        String name = intent.getStringExtra("name");
        setTitles(name);
        mType = intent.getStringExtra("type");
        // The 'type' extra must be set, since equals is called on it; everything not equal to
        // getPediatricList takes the gestation layout.
        if (mType.equals("getPediatricList")) {
            mUrl = "getPediatricDetail";
            mKey = "pediatric";
            mUseKey = "usage";
            mNoticeView.setVisibility(View.INVISIBLE);
            mNumberLabelView.setVisibility(View.GONE);
        } else {
            mUrl = "getGestationDetail";
            mKey = "toolGestation";
            mUseKey = "medMethod";
            mLabelView.setText(getString(R.string.pregnancy_use_label));
            String eName = intent.getStringExtra("english");
            name = name + " " + eName;
            mLayoutView.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }
        mNameView.setText(name);
        getData();
    }

    /**
     * Stores each entry's label and value in mLevels; a repeated label keeps the last value,
     * missing fields become empty strings via optString, and a null or empty array changes
     * nothing.
     */
    private void setLevels(JSONArray array) throws JSONException {
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String key = o.optString("label");
                String value = o.optString("value");
                mLevels.put(key, value);
            }
        }
    }

    private void getData() {
        showProgress(true);
        HttpUtil.getSimpleService().medicineTypeDetail(mUrl, mId).enqueue(new BaseCallBack<ResponseBody>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                showProgress(false);
                // A non-2xx reply only hides the progress indicator and shows no message.
                if (response.isSuccessful()) {
                    try {
                        String content = response.body().string();
                        JSONObject object = new JSONObject(content);
                        String msg = object.optString("msg");
                        boolean success = object.optBoolean("success");
                        if (success) {
                            // Gestation parts are parsed only when type is exactly
                            // getGestationList, and before setData so mLevels is ready for
                            // setPregnancy.
                            if (mType.equals("getGestationList")) {
                                instruction = object.optString("instruction");
                                if (!StringUtil.isValid(instruction)) {
                                    mNoticeView.setVisibility(View.INVISIBLE);
                                }
                                JSONArray array = object.optJSONArray("levellist");
                                setLevels(array);
                            }
                            // mKey selects pediatric or toolGestation; if that object is missing
                            // the screen keeps its empty fields without a message.
                            JSONObject o = object.optJSONObject(mKey);
                            if (o != null) {
                                setData(o);
                            }
                        } else {
                            MessageUtil.showToast(TypeMedicineDetailActivity.this, msg);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                MessageUtil.showToast(mCurrentActivity, message);
            }
        });
    }

    /**
     * Splits the grade on '|' (escaped because split takes a regex) and lists each part as the
     * part plus 级 beside its description from mLevels, e.g. grade 'A|B' gives rows 'A级' and 'B级'
     * with the descriptions stored for labels 'A' and 'B'. A grade that fails StringUtil.isValid
     * leaves the list without an adapter, and a part with no matching label gets null from
     * mLevels.
     */
    private void setPregnancy(String level) {
        if (StringUtil.isValid(level)) {
            String[] ls = level.split("\\|");
            List<Map<String, String>> data = new ArrayList<>();
            for (int i = 0; i < ls.length; i++) {
                Map<String, String> map = new HashMap<>();
                map.put("level", ls[i] + "级");
                map.put("value", mLevels.get(ls[i]));
                data.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_level, new String[]{"level", "value"}, new int[]{R.id.item_level, R.id.item_level_desc});
            mListView.setAdapter(adapter);
        }
    }

    /**
     * For gestation each '|'-separated part of the usage text goes on its own line with a trailing
     * line break, e.g. 'a|b' shows a, then b; the record's grade then builds the level list.
     * Pediatric text is shown unchanged.
     */
    private void setData(JSONObject object) {
        String text = object.optString(mUseKey);
        if (mType.equals("getGestationList")) {
            String[] s = text.split("\\|");
            StringBuilder sb = new StringBuilder();
            for (String c : s) {
                sb.append(c).append("\n");
            }
            mUseView.setText(sb.toString());
            String level = object.optString("grade");
            setPregnancy(level);
        } else {
            mUseView.setText(text);
        }
    }

    /**
     * instruction is null until a gestation reply sets it, so the dialog gets a null content
     * argument before then.
     */
    private void toDesc() {
        SpecFragment fragment = new SpecFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", instruction);
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "spec");
    }
}

/*
 * Compares two medicines side by side. One request fetches both medicines using a comma-joined
 * pair of identifiers. The screen lists the sections present for the first medicine and shows each
 * section's text for both medicines in two WebViews. The response handler fills the shared key,
 * title and order collections and then the category adapter. onItemClick later reads mOrderKey by
 * list position to look up both contents. The tapped category row is highlighted by hand, and
 * mCurrentText remembers it so it can be restored when another row is tapped.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CompareAdapter;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class CompareActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    //标题对应的详细信息
    private Map<String,String> mContents1, mContents2;
    /*顺序对应的key值*/
    private List<String> mOrderKey, mOrderTitles;
    //key对应的标题
    private Map<String,String> mTitles;
    //每个选项对应的位置
    private Map<String,Integer> mPositions;
    private ListView mCategoryListView;
    private WebView mContent1View, mContent2View;
    private List<String> mCategoryList;
    private CompareAdapter mCategoryAdapter;
    private TextView mName1View, mName2View;
    /**
     * Row currently drawn as selected. After the data loads it is set to the list's first visible
     * child, and each tap replaces it.
     */
    private TextView mCurrentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);
        setTitles(getResources().getString(R.string.compare));
        init();
    }

    private void init(){
        mContents1 = new HashMap<>();
        mContents2 = new HashMap<>();
        mOrderKey = new ArrayList<>();
        mOrderTitles = new ArrayList<>();
        mTitles = new HashMap<>();
        mPositions = new HashMap<>();
        mCategoryList = new ArrayList<>();
        mName1View = (TextView) findViewById(R.id.compare_medicine_name1);
        mName2View = (TextView) findViewById(R.id.compare_medicine_name2);
        mContent1View = (WebView) findViewById(R.id.compare_medicine_content1);
        mContent2View = (WebView) findViewById(R.id.compare_medicine_content2);
        // Both WebViews render text at 80 percent of normal size.
        mContent1View.getSettings().setTextZoom(80);
        mContent2View.getSettings().setTextZoom(80);
        mCategoryListView = (ListView) findViewById(R.id.disease_category_list);
        mCategoryAdapter = new CompareAdapter(mCategoryList,this);
        mCategoryListView.setAdapter(mCategoryAdapter);
        mCategoryListView.setOnItemClickListener(this);
        Intent intent = getIntent();
        String sourceName = intent.getStringExtra("compare");
        String compareName = intent.getStringExtra("id");
        // Both identifiers travel in one request parameter separated by a comma. The response's
        // first list entry fills the left column and its second fills the right.
        String names = sourceName + "," + compareName;
        showProgress(true);
        HttpUtil.getSimpleService().compareMedicine(names).enqueue(new MyCallBack());
    }

    /*更新详细信息*/
    private void updateView(WebView webView, String content){
        // The style rule scales images down to the view width. Newlines become <br/> because HTML
        // would otherwise collapse them into spaces.
        content = "<style>img{display: inline;height: auto;max-width: 100%;}</style>"+ StringUtil.getValid(content);
        content = content.replace("\n","<br/>");
        webView.loadDataWithBaseURL(null,content,"text/html","utf-8",null);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mOrderKey, which has the same order as mCategoryList, so both columns
        // switch to the same section.
        updateView(mContent1View,mContents1.get(mOrderKey.get(position)));
        updateView(mContent2View,mContents2.get(mOrderKey.get(position)));
        // Scrolling both views back to the top stops the new section from opening at the old
        // scroll offset.
        mContent1View.scrollTo(0,0);
        mContent2View.scrollTo(0,0);
        mCategoryAdapter.setCurrentSelect(position);
        if(view instanceof TextView){
            // Restores the previous row only when a different row is tapped. Tapping the same row
            // just reapplies the selected look.
            if(mCurrentText!=null && !mCurrentText.equals(view)){
                recoverText();
            }
            TextView textView = (TextView) view;
            setSelector(textView);
        }
    }

    private void setSelector(TextView textView){
        mCurrentText = textView;
        textView.setSelected(true);
        textView.setBackgroundColor(getResources().getColor(R.color.color_white));
        textView.setTextColor(getResources().getColor(R.color.color_text_selected));
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // from its minimum size.
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.juxing1);
        leftDrawable.setBounds(0,0,leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight());
        textView.setCompoundDrawables(leftDrawable,null,null,null);
    }

    /**
     * Undoes setSelector's background, colour and marker on mCurrentText. It needs mCurrentText to
     * be non-null, which onItemClick checks before calling it.
     */
    private void recoverText(){
        mCurrentText.setBackgroundColor(getResources().getColor(R.color.color_bg));
        mCurrentText.setCompoundDrawables(null,null,null,null);
        mCurrentText.setTextColor(getResources().getColor(R.color.color_title));
    }

    private class MyCallBack extends BaseCallBack<ResponseBody>{

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            if(response.isSuccessful()){
                try{
                    String content = response.body().string();
                    JSONObject object = new JSONObject(content);
                    boolean success = object.optBoolean("success");
                    if(success){
                        JSONArray array = object.optJSONArray("list");
                        if(array != null && array.length() > 0){
                            JSONObject  o1 = array.optJSONObject(0);
                            String name1 = o1.optString("commonName");
                            mName1View.setText(name1);
                            int p = 1;
                            List<String> keys = new ArrayList<>();
                            // The four name fields come first, in fixed order with fixed titles.
                            // They are followed by the section keys from ConstantValue.mTypeList,
                            // starting at its second entry.
                            String[] names = {"name","commonName","englishName","spellName"};
                            Map<String,String> titles = new HashMap<>();
                            String[] ts = {"药品名称","通用名称","英文名称","汉语拼音"};
                            for(int i = 0; i < names.length; i++){
                                keys.add(names[i]);
                                titles.put(names[i],ts[i]);
                            }
                            for(int i = 1; i < ConstantValue.mTypeList.size(); i++){
                                keys.add(ConstantValue.mTypeList.get(i));
                            }
                            titles.putAll(ConstantValue.mTypeNameMap);
                            // Put again after putAll so that the fixed common-name title wins over
                            // any title mTypeNameMap holds for that key.
                            titles.put("commonName","通用名称");
                            for(int i = 0; i < keys.size(); i++){
                                String key = keys.get(i);
                                // chemUrl is never listed as a section. Every other key is kept
                                // only if the first medicine has a valid value for it, and p
                                // numbers the kept keys 1, 2, 3 in key order.
                                if(!key.equals("chemUrl")){
                                    String value = o1.optString(key);
                                    if(StringUtil.isValid(value)){
                                        mContents1.put(key,value);
                                        mTitles.put(key,titles.get(key));
                                        mPositions.put(key,p);
                                        p++;
                                    }
                                }
                            }
                            // mPositions is a HashMap whose key set has no order, so this loop
                            // rebuilds the order by scanning for rank 1, then rank 2, and so on.
                            // For example, if englishName has no value, name gets 1, commonName 2
                            // and spellName 3, and the scan yields them in that order.
                            Set<String> setNum = mPositions.keySet();
                            for (int i = 0; i < mPositions.size(); i++) {
                                for (String s : setNum) {
                                    int n = mPositions.get(s);
                                    if (n == i + 1) {
                                        mOrderKey.add(s);
                                        mOrderTitles.add(mTitles.get(s));
                                    }
                                }
                            }
                            // optJSONObject yields null when the list holds only one medicine, and
                            // then the right-hand name and contents stay empty.
                            JSONObject o2 = array.optJSONObject(1);
                            if(o2 != null){
                                String name2 = o2.optString("commonName");
                                mName2View.setText(name2);
                                //药品名称不显示
                                for(int i = 1; i < keys.size(); i++){
                                    String key = keys.get(i);
                                    // Starting at index 1 skips the name key for the second
                                    // medicine. Its values are stored for every key with non-empty
                                    // text, but only keys in mOrderKey are ever shown.
                                    String value = o2.optString(key);
                                    if(value.length() > 0){
                                        mContents2.put(key,value);
                                    }

                                }
                            }
                            mCategoryList.addAll(mOrderTitles);
                            mCategoryAdapter.notifyDataSetChanged();
                            // Opens on the first section, so mOrderKey must hold at least one key
                            // at this point.
                            updateView(mContent1View,mContents1.get(mOrderKey.get(0)));
                            updateView(mContent2View,mContents2.get(mOrderKey.get(0)));
                            // Posted so it runs after the ListView has laid out its rows, because
                            // before layout getChildAt(0) has no row to return.
                            mCategoryListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCurrentText = (TextView) mCategoryListView.getChildAt(0);
                                }
                            });
                        }
                    }
                }catch (IOException | JSONException e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            MessageUtil.showLongToast(mCurrentActivity,message);
        }
    }
}

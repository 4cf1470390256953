/*
 * Lists children's treatment guides for one name from the launching intent and opens a guide's
 * detail screen on tap. onCreate builds an empty list bound through a SimpleAdapter, then requests
 * page 1 of up to ROWS items from the simple service. MyCallBack parses the JSON reply into
 * Treatment objects kept in mTotalContent and builds one title/time map per item in mData, which
 * the adapter shows. When the reply reports failure or an empty list, the no-content view is shown
 * and the server message is toasted.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Treatment;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.MessageUtil;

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

// 儿童药物治疗指导
// 实现itemlick接口
public class ChildTreatmentActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

    /**
     * Map keys read by the SimpleAdapter. Their order matches the two view ids, so the title goes
     * to the title TextView and the publish time to the time TextView.
     */
    private final String TITLE_KEY = "title";  // 标题键
    private final String TIME_KEY = "time";  // 时间键

    private ImageView mNoContentView;  // 自定义一个ImageView对象
    private View mRootView;  // 自定义一个View对象

    private String mName;

    private SimpleAdapter mAdapter;

    /**
     * Parsed items in server order. They are kept apart from mData so a click can reach the id and
     * full fields behind a row.
     */
    private List<Treatment> mTotalContent;
    /**
     * Backing list handed to mAdapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private List<Map<String, String>> mData;

    private int mPage = 1;  // 初始化page
    /**
     * Overwritten from "totalPage" on each successful reply.
     */
    private int mTotalPage = 1;  // 初始化总页数，后期实例化totalPage，totalPage是网络访问得到的数据
    private final int ROWS = 10;  // 设置每页显示10条数据。

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_treatment);

        setTitles(getResources().getString(R.string.treatment_guide));

        mRootView = findViewById(R.id.activity_child_treatment);
        mNoContentView = (ImageView) findViewById(R.id.no_content_view);
        mTotalContent = new ArrayList<>();
        mData = new ArrayList<>();
        // 简单的SimpleAdapter，mData就是一个List<Map<String,String>>类型
        mAdapter = new SimpleAdapter(this, mData, R.layout.item_treatment_news,
                new String[]{TITLE_KEY, TIME_KEY}, new int[]{R.id.item_treatment_news_title,
                R.id.item_treatment_news_time});

        ListView mListView = (ListView) findViewById(R.id.child_treatment_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mName = getIntent().getStringExtra("name");

        showProgress(true);
        // Only page mPage, which is 1 here, is requested. The progress indicator stays visible
        // until one of the callback methods hides it.
        HttpUtil.getSimpleService().treatmentChildList(mName, mPage, ROWS).enqueue(new MyCallBack());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A row's position is valid here because each row in mData was added for the Treatment at
        // the same index.
        Treatment treatment = mTotalContent.get(position);
        Intent intent = new Intent(this, DetailGuideActivity.class);
        intent.putExtra("id", treatment.getId());
        intent.putExtra("name", treatment.getTitle());
        startActivity(intent);

    }

    private class MyCallBack extends BaseCallBack<ResponseBody>
    {

        @Override
        public void onSuccess(Response<ResponseBody> response)
        {
            // Hidden first so the indicator goes away even when parsing later throws.
            showProgress(false);  // 在成功获得数据之后，就取消进度对话框

            String result;
            try
            {
                result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);

                // The opt accessors return false, "" or 0 for missing keys instead of throwing, so
                // a reply without "success" counts as a failure.
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");

                if (success)  // 成功
                {

                    mTotalPage = jsonObject.optInt("totalPage");
                    // Null when "list" is absent or not an array, which is handled the same way as
                    // an empty list.
                    JSONArray jsonArray = jsonObject.optJSONArray("list");  // 得到的是最外层的JSON中的数组名为list的数组

                    if (jsonArray != null && jsonArray.length() > 0)
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            Treatment content = new Treatment();

                            JSONObject jsonobj = jsonArray.getJSONObject(i);

                            // Missing fields become empty strings.
                            String id = jsonobj.optString("id");
                            String time = jsonobj.optString("publishTime");
                            String title = jsonobj.optString("title");
                            String str_content = jsonobj.optString("content");
                            String illness = jsonobj.optString("illness");
                            String medicine = jsonobj.optString("medicine");

                            content.setId(id);
                            content.setTime(time);
                            content.setTitle(title);
                            content.setContent(str_content);
                            content.setIllness(illness);
                            content.setMedicine(medicine);

                            mTotalContent.add(content);
                        }
                        // Builds a row map for each item in mTotalContent. mData was empty before
                        // this single request, so the two lists end up the same length and order.
                        for(Treatment content : mTotalContent){

                            Map<String, String> tem = new HashMap<String, String>();
                            tem.put(TITLE_KEY, content.getTitle());
                            tem.put(TIME_KEY, content.getTime());
                            mData.add(tem);
                        }
                        mAdapter.notifyDataSetChanged();

                    } else  // 列表为空
                    {
                        // Shown both for an empty list and for a failed reply, together with the
                        // server's msg.
                        setBackground(mRootView, mNoContentView);  // 这是自定义方法，在BaseActivity实现了。
                        MessageUtil.showToast(mCurrentActivity, msg);
                    }

                } else  // 成功的返回状态码false
                {
                    setBackground(mRootView, mNoContentView);  // 这是自定义方法，在BaseActivity实现了。
                    MessageUtil.showToast(mCurrentActivity, msg);

                }

            } catch (IOException e)
            {
                // Read or parse failures are only printed. The list stays as it was and no message
                // is shown.
                e.printStackTrace();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message)
        {
            showProgress(false);  // 在获取数据失败之后，就取消进度对话框

            // Long toast with the failure text passed in by BaseCallBack.
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }

}

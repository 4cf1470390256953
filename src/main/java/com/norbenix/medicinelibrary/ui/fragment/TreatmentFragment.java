/*
 * Shows treatment guides inside a TreatmentGuideActivity, either as a paged list of the newest
 * guides (type 0) or as a list of categories with guide counts (any other type). onCreate picks
 * the row layout and request path and starts loading; the host's progress indicator is shown for
 * each request and hidden when it ends. MyCallBack fills mTotalContent with Treatment objects and
 * rebuilds mData, the key/value rows behind the SimpleAdapter, from it, so both lists keep the
 * same order and length. onItemClick uses the tapped position to pick a Treatment and opens either
 * the guide detail screen or the child category screen. Pull-to-refresh and updateSearch change
 * page or mSearch and call getList again.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.Treatment;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.activity.ChildTreatmentActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailGuideActivity;
import com.norbenix.medicinelibrary.ui.activity.TreatmentGuideActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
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

public class TreatmentFragment extends Fragment implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

    private SimpleAdapter mAdapter;
    /**
     * Display rows for the SimpleAdapter, keyed by TITLE_KEY plus either TIME_KEY or COUNT_KEY;
     * they are rebuilt from mTotalContent on each successful response.
     */
    private List<Map<String, String>> mData;
    /**
     * Parsed entries in display order; onItemClick indexes this list with the adapter position.
     */
    private List<Treatment> mTotalContent;
    private ListView mListView;
    /**
     * Set in onAttach, which runs before onCreate, so it is available when the adapter is built
     * and for showProgress calls.
     */
    private TreatmentGuideActivity mContext;
    // 当前列表类型，0表示最新指南（默认），否则为分类列表
    private int mType;
    /**
     * Map keys that bind row values to the view ids given to each SimpleAdapter.
     */
    private final String TITLE_KEY = "title";
    private final String TIME_KEY = "time";
    private final String COUNT_KEY = "count";

    public static TreatmentFragment newInstance(int type) {
        // The type goes into the arguments Bundle; onCreate reads it back, defaulting to 0 (newest
        // guides).
        TreatmentFragment fragment = new TreatmentFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTotalContent = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null)
            mType = bundle.getInt("type", 0);
        mData = new ArrayList<>();
        // Newest guides show a title and publish time; categories show a name and a guide count,
        // each with its own row layout.
        if (mType == 0) {
            mAdapter = new SimpleAdapter(mContext, mData, R.layout.item_treatment_news,
                    new String[]{TITLE_KEY, TIME_KEY}, new int[]{R.id.item_treatment_news_title, R.id.item_treatment_news_time});
        } else {
            mAdapter = new SimpleAdapter(mContext, mData, R.layout.item_treatment_type,
                    new String[]{TITLE_KEY, COUNT_KEY}, new int[]{R.id.item_treatment_type_title, R.id.item_treatment_type_total});
        }
        // The request path is chosen by type and passed to newTreatment along with the search text
        // and paging values.
        mPath = mType == 0 ? "getLatestMedGuide" : "getClassifyGuide";
        // Read once at creation, so every later request in this fragment reuses this session id.
        mSessionId = ConstantValue.getUser().getSessionId();
        getList();
    }

    // 总页数
    private int totalPage = 0;
    // 页码
    private int page = 1;
    // 请求地址
    private String mPath;
    // 登录标识
    private String mSessionId;
    // 每页大小
    private final int ROWS = 10;
    // 查询内容
    private String mSearch = "";

    // 请求服务
    private void getList() {
        // Shows the host's progress indicator; both onSuccess and onFail turn it off.
        mContext.showProgress(true);
        // Requests 50 rows per page from the path chosen in onCreate.
        HttpUtil.getSimpleService().newTreatment(mPath, mSearch, page, 50, mSessionId).enqueue(new MyCallBack());
    }

    // 请求回调
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            // Stops both spinners before parsing, so they stop even if parsing throws.
            refresh.setRefreshing(false);
            mContext.showProgress(false);
            try {
                String json = response.body().string();
                JSONObject jsonObject = new JSONObject(json);
                boolean success = jsonObject.optBoolean("success");
                if (success) {
                    if (mType == 0) {
                        // totalPage is only set for newest guides. For categories it stays 0, so a
                        // bottom pull always gets the no-more-data toast (1 < 0 is false).
                        if (page == 1)
                            totalPage = jsonObject.optInt("totalPage");
                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        // Rows are always rebuilt from every stored guide. Page 1 resets the
                        // stored guides; later pages add to them, so 50 guides on page 1 plus 20
                        // on page 2 give 70 rows.
                        mData.clear();
                        // 第一页重新开始，下一页接在已有指南后面
                        if (page == 1)
                            mTotalContent.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                Treatment item = new Treatment();
                                JSONObject treatmentObject = jsonArray.getJSONObject(i);
                                item.setId(treatmentObject.optString("id"));
                                item.setTime(treatmentObject.optString("publishTime"));
                                item.setTitle(treatmentObject.optString("title"));
                                item.setContent(treatmentObject.optString("content"));
                                item.setIllness(treatmentObject.optString("illness"));
                                item.setMedicine(treatmentObject.optString("medicine"));
                                mTotalContent.add(item);
                            }
                            // mData is refilled in the same order as mTotalContent, which keeps
                            // row positions lined up with onItemClick.
                            for (Treatment t : mTotalContent) {
                                Map<String, String> map = new HashMap<>();
                                map.put(TITLE_KEY, t.getTitle());
                                map.put(TIME_KEY, t.getTime());
                                mData.add(map);
                            }
                        }
                        if (mData.size() == 0) {
                            setBackground(mRootView, mNoContentView);
                        } else {
                            hideBackground(mRootView, mNoContentView);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Categories come under "guidelist" and are replaced completely on each
                        // response, because this list does not page.
                        JSONArray jsonArray = jsonObject.optJSONArray("guidelist");
                        mData.clear();
                        mTotalContent.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                Treatment item = new Treatment();
                                JSONObject category = jsonArray.getJSONObject(i);
                                item.setId(category.optString("id"));
                                item.setClassifyName(category.optString("name"));
                                // A missing count reads as 0 and is stored as text, so that row
                                // shows "0篇".
                                item.setCount(String.valueOf(category.optInt("count")));
                                mTotalContent.add(item);
                            }
                            for (Treatment t : mTotalContent) {
                                Map<String, String> map = new HashMap<>();
                                map.put(TITLE_KEY, t.getClassifyName());
                                map.put(COUNT_KEY, t.getCount() + "篇");
                                mData.add(map);
                            }
                        }
                    }
                }
                // Also runs when success is false; in that case the lists keep their old contents
                // and the background follows their current size.
                if (mData.size() == 0) {
                    setBackground(mRootView, mNoContentView);
                } else {
                    hideBackground(mRootView, mNoContentView);
                }
                mAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String errorMessage) {
            refresh.setRefreshing(false);
            mContext.showProgress(false);
            // Rolls back the increment from a bottom pull, so the next pull requests the same page
            // again.
            if (page > 1) {
                page--;
            }
            // Unlike TopicFragment, the error toast is shown whether or not this fragment is the
            // visible one.
            MessageUtil.showToast(getContext(), errorMessage);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A top pull reloads page 1, which clears the stored guides before the new ones are added.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // 刷新时重置为第一页
            page = 1;
            getList();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // Loads the next page only while page is below totalPage; otherwise it stops the
            // spinner and shows the no-more-data toast.
            if (page < totalPage) {
                // 加载下一页
                ++page;
                getList();
            } else {
                refresh.setRefreshing(false);
                MessageUtil.showToast(getContext(), "没有更多数据了！");
            }
        }
    }

    // 根布局
    private View mRootView;
    // 没有数据视图
    private ImageView mNoContentView;
    // 刷新控件
    private SwipyRefreshLayout refresh;

    /**
     * Removes the empty state with a white background and a hidden placeholder.
     */
    private void hideBackground(View rootView, ImageView noContentView) {
        rootView.setBackgroundResource(R.color.color_white);
        noContentView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_information_listview, container, false);
        // 根布局
        mRootView = rootView.findViewById(R.id.root_layout);
        // 没有数据视图
        mNoContentView = (ImageView) rootView.findViewById(R.id.no_content_view);
        // 刷新控件
        refresh = (SwipyRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        mListView = (ListView) rootView.findViewById(R.id.list);
        // mAdapter already exists from onCreate, so the rows loaded so far appear as soon as the
        // view is created.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 宿主Activity必须为TreatmentGuideActivity
        mContext = (TreatmentGuideActivity) context;
    }

    /**
     * Empty state: shows the no-data picture as the background and shows the placeholder image.
     */
    private void setBackground(View rootView, ImageView noContentView) {
        rootView.setBackgroundResource(R.mipmap.zanwushujuback);
        noContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Valid because the rows were built from mTotalContent in the same order, so a position in
        // the adapter is also a position in mTotalContent.
        Treatment item = mTotalContent.get(position);
        Intent intent;
        // A guide opens the detail screen with its id and title. A category opens the child list
        // with only its name; the category id is not passed.
        if (mType == 0) {
            // 跳转详细指南界面
            intent = new Intent(mContext, DetailGuideActivity.class);
            // id（String类型）
            intent.putExtra("id", item.getId());
            // 标题
            intent.putExtra("name", item.getTitle());
        } else {
            // 跳转指南搜索列表
            intent = new Intent(mContext, ChildTreatmentActivity.class);
            // 传递分类名称
            intent.putExtra("name", item.getClassifyName());
        }
        startActivity(intent);
    }

    /**
     * Replaces the search text and reloads from page 1; the callback clears the previous results
     * when that page arrives.
     */
    public void updateSearch(String search) {
        mSearch = search;
        page = 1;
        getList();
    }
}

/*
 * Runs a search screen. As the user types, a request fetches suggestions for the selected
 * category, groups them by result type and shows them in a list that hides the history and
 * hot-word area. Hot words come from a separate request made at creation and are shown as tags;
 * tapping a tag runs a search and opens the best match directly. History rows come from the local
 * database. Every route to a detail screen goes through toDetail or onItemClick, which choose the
 * target activity by type, may store a history row and then close this screen; mDBType records
 * which route was taken.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.HistoryAdapter;
import com.norbenix.medicinelibrary.adapter.SearchAdapter;
import com.norbenix.medicinelibrary.adapter.SpinnerAdapter;
import com.norbenix.medicinelibrary.db.DBManager;
import com.norbenix.medicinelibrary.entities.RecommendBean;
import com.norbenix.medicinelibrary.entities.SmartKey;
import com.norbenix.medicinelibrary.entities.Type;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.SpaceItemDecoration;
import com.norbenix.medicinelibrary.utils.StringUtil;
import com.norbenix.medicinelibrary.utils.TypeComparator;
import com.norbenix.medicinelibrary.utils.VoiceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能介绍，
 * 提供智能提示功能，根据不同的数据类型，展示不同的title
 */
public class SeachContentActivity extends BaseActivity implements TextWatcher, HistoryAdapter.OnItemClickListener, SearchAdapter.OnItemClickListener, TextView.OnEditorActionListener, TagFlowLayout.OnTagClickListener, View.OnClickListener, VoiceUtils.OnVoiceListener {
    private static final String TAG = "SearchContent";
    //推荐列表
    private List<RecommendBean.ListEntity> mRecommendList = new ArrayList<>();
    /**
     * Item spacing in pixels for the history list, read from a dimension resource in initData.
     */
    int spacingInPixels;
    private Context mContext;
    private EditText etContent;
    private GridLayoutManager glManger;
    private LinearLayoutManager llManager;
    private DBManager dbManager;
    private RecyclerView rvHisotry, mSearchListView;
    private HistoryAdapter historyAdapter;
    private LinearLayout llAdapterParent;
    // 输入框输入文字长度
    private Integer changeTextNum;
    private ImageView ivVoice;
    private VoiceUtils voiceUtils;
    /**
     * Category code sent as "type" to the suggestion service; 1 matches popup position 0, and
     * showPopWindow remaps the other positions.
     */
    private int type = 1;
    private SearchAdapter mSearchAdapter;
    /**
     * mAllTypeList holds one group head per result type, with later items of that type in its
     * child list; mTypeList is the flattened, ordered list the suggestion adapter displays.
     */
    private List<Type> mTypeList, mAllTypeList;
    private TextView mTypeView;
    private String[] params;
    /**
     * History rows loaded once from the database and shared with HistoryAdapter, so clearing this
     * list and notifying empties the history view.
     */
    private List<Map<String, String>> mAllData = new ArrayList<Map<String, String>>();
    private Intent intent;
    private Gson gson;
    private JsonArray jsonArray = new JsonArray();
    private SpinnerAdapter spinnerAdapter;
    /**
     * Selected popup position; 0 makes sortType show labelled, capped groups, and any other value
     * shows every group in full.
     */
    private int index = 0;

    private List<String> mHotList;
    private TagFlowLayout mHotListView;


    /**
     * The setup order matters: initData creates gson, dbManager and the views, and initAdpater
     * creates llManager. initQuerySql needs llManager, and the hot-word callback needs gson.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_seach_content);
        hideActionBar();
        mContext = this;
        mTypeList = new ArrayList<>();
        mAllTypeList = new ArrayList<>();
        mHotList = new ArrayList<>();
        mHotListView = (TagFlowLayout) findViewById(R.id.recommend_hot_list);
        mHotListView.setOnTagClickListener(this);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        ivVoice.setOnClickListener(this);
        initData();
        initAdpater();
        showProgress(true);
        requestHotWord();
        initQuerySql();
    }

    private void updateHotWords() {
        // The tag list is rebuilt only when recommendations exist, but the adapter is always
        // replaced, so an empty result still clears the old tags.
        if (mRecommendList != null && mRecommendList.size() > 0) {
            mHotList.clear();
            for (int i = 0; i < mRecommendList.size(); i++) {
                mHotList.add(mRecommendList.get(i).getWordName());
            }
        }
        mHotListView.removeAllViews();
        mHotListView.setAdapter(newAdapter());
    }

    private TagAdapter<String> newAdapter() {
        // A new TagAdapter is built from mHotList each time; each tag inflates its own TextView
        // and shows the word with its whitespace trimmed.
        return new TagAdapter<String>(mHotList) {


            @Override
            public View getView(FlowLayout parent, int position, String s) {

                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.hot_word_layout,
                        parent, false);

                tv.setText(s.trim());
                return tv;
            }
        };
    }


    /**
     * 初始化数据库查询历史记录
     */
    private void initQuerySql() {
        // Fills mAllData from the database before the adapter is created, so the first layout
        // already shows stored history.
        updateList();
        initHistoryAdapter();
    }

    /**
     * 初始化历史记录的adpater
     */
    public void initHistoryAdapter() {
        // Uses the LinearLayoutManager from initAdpater; calling this before initAdpater would
        // pass a null manager.
        rvHisotry.setLayoutManager(llManager);
        rvHisotry.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        historyAdapter = new HistoryAdapter(mAllData, mContext, this);
        rvHisotry.setAdapter(historyAdapter);

    }

    private void requestHotWord() {
        // Runs asynchronously; the progress indicator turned on in onCreate is hidden in both
        // callbacks, whether the call succeeds or fails.
        HttpUtilByW.getHttpService().getHotWord().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                showProgress(false);
                if (response.isSuccessful()) {
                    RecommendBean bean = gson.fromJson(response.body().toString(), RecommendBean.class);
                    // Appends rather than replaces, so tag positions stay aligned with
                    // mRecommendList only while this request runs once per screen.
                    mRecommendList.addAll(bean.getList());
                    updateHotWords();
                } else {
                    MessageUtil.showToast(mContext, response.message());
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_voice) {
            voiceUtils.playVoice();
        }
    }

    @Override
    public void onSeachResult() {
        mDBType = 1;
        String newText = etContent.getText().toString();
        if (newText != null && newText.length() > 0) {
            hideSoftInput();
        }
    }

    /**
     * 详情跳转
     *
     * @param bean
     */
    private void toDetail(SmartKey.ListBean bean) {
        // Checks the permission flag first, then picks the target activity and extras from the
        // result type string. Types "2" to "7" each set their own target, and any other type keeps
        // the default GeneralRecipeActivity intent with only "id". dbType and dbName describe the
        // history row; for example, type "4" with words "A" and classify name "B" opens the detail
        // screen with name "A,B" and stores "A,B" under type 4.
        String type = bean.getType();
        //没有权限
        if (!bean.isPermit()) {
            MessageUtil.showToast(mContext, getString(R.string.no_permit));
            return;
        }
        Intent intent = new Intent(mContext, GeneralRecipeActivity.class);
        int dbType = 2;
        String dbId = bean.getId();
        String dbName = "";
        intent.putExtra("id", bean.getId());
        switch (type) {
            case "2":
                intent = new Intent(mContext, DetailSuperlMedicineActivity.class);
                intent.putExtra("type", ConstantValue.RELATIVE_TYPE);
                String name = bean.getWords();
                // The words value is expected in the form "A-B"; the two parts become the medicneA
                // and medicneB extras.
                String[] keys = name.split("-");
                intent.putExtra("medicneA", keys[0]);
                intent.putExtra("medicneB", keys[1]);
                dbName = bean.getWords();
                break;
            case "3":
                // Falls back from the common name to the name and then to the classify name, using
                // the first one StringUtil.isValid accepts.
                name = bean.getCommonName();
                if (!StringUtil.isValid(name)) {
                    name = bean.getName();
                    if (!StringUtil.isValid(name)) {
                        name = bean.getClassify_name();
                    }
                }
                intent = new Intent(mContext, DetailMedicineActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("name", name);
                dbType = 3;
                dbName = name;
                break;
            case "4":
                intent = new Intent(mContext, DetailSuperlMedicineActivity.class);
                intent.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
                name = bean.getWords();
                String className = bean.getClassify_name();
                String title = name + "," + className;
                intent.putExtra("name", title);
                dbType = 4;
                dbName = title;
                break;
            case "5":
                intent = new Intent(mContext, GeneralRecipeActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("name", bean.getWords());
                intent.putExtra("state", 2);
                dbType = 5;
                dbName = bean.getWords();
                break;
            case "6":
                intent = new Intent(mContext, DetailSuperlMedicineActivity.class);
                intent.putExtra("type", ConstantValue.CASE_TYPE);
                intent.putExtra("id", bean.getId());
                dbType = 6;
                dbName = bean.getName();
                break;

            case "7":
                intent = new Intent(mContext, DetailMedicineActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("name", bean.getName());
                intent.putExtra("state", 7);
                dbType = 7;
                dbName = bean.getName();
                break;
        }
        // History is written only for typed or voice searches (1) and suggestion clicks (2);
        // hot-tag searches set mDBType to 3 and are not recorded.
        if (mDBType == 1 || mDBType == 2) {
            dbManager.instartGroupHistory(mContext, dbName, dbType, dbId);
        }
        startActivity(intent);
        // Closing this screen after navigation means the back button goes to the screen that
        // opened search, not back to search.
        finish();
    }

    /**
     * Used by hot-tag clicks: it asks the suggestion service for the given keyword and category
     * and, on success with results, opens the result with the highest similarity ratio. A
     * successful but empty list shows nothing beyond hiding progress.
     */
    private void searchData(String type, final String keyword) {
        Map<String, String> params = new HashMap();
        params.put("type", type);
        params.put("words", keyword);
        params.put("sessionId", ConstantValue.getUser().getSessionId());
        showProgress(true);
        HttpUtil.getNormalService().getSmartTips(params).enqueue(new BaseCallBack<SmartKey>() {
            @Override
            public void onSuccess(Response<SmartKey> response) {
                showProgress(false);
                SmartKey smartKey = response.body();
                if(smartKey.isSuccess()){
                    List<SmartKey.ListBean> data = smartKey.getList();
                    if (data != null && data.size() > 0) {
                      //按相似度排序，跳转到最匹配的结果
                        Collections.sort(data,new KeyCompoartor());
                        SmartKey.ListBean bean=data.get(0);
                        toDetail(bean);
                    }
                }else {
                    String msg=smartKey.getMsg();
                    if(TextUtils.isEmpty(msg)){
                        // Default toast text used when the server reports failure without a
                        // message.
                        msg="没有数据！";
                    }
                    MessageUtil.showToast(mContext,msg);
                }

            }

            @Override
            public void onFail(String message) {
                showProgress(false);
                MessageUtil.showToast(mContext, message);
            }
        });
    }

    /**
     * 智能提示
     */
    public void smartTips() {
        // Sends the trimmed input and the current category. Results replace the history and
        // hot-word area with the grouped list; an empty result or a reported failure brings that
        // area back and hides the list. Unlike searchData, it shows no progress indicator.
        Map<String, String> map = new HashMap<String, String>();
        map.put("words", etContent.getText().toString().trim());
        map.put("type", String.valueOf(type));
        map.put("sessionId", ConstantValue.getUser().getSessionId());
        HttpUtil.getNormalService().getSmartTips(map).enqueue(new BaseCallBack<SmartKey>() {
            @Override
            public void onSuccess(Response<SmartKey> response) {
                SmartKey smartKey = response.body();
                if (smartKey.isSuccess()) {
                    List<SmartKey.ListBean> data = smartKey.getList();
                    if (data != null && data.size() > 0) {
                        hideOtherAdapter(false);
                        sortType(data);
                        mSearchListView.setVisibility(View.VISIBLE);
                    } else {
                        hideOtherAdapter(true);
                        mSearchListView.setVisibility(View.GONE);
                    }
                } else {
                    hideOtherAdapter(true);
                    mSearchListView.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFail(String message) {
                MessageUtil.showToast(mContext, message);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();
    }

    private void hideSoftInput() {
        // Clearing focus first stops the EditText from asking for the keyboard again once it is
        // dismissed.
        etContent.clearFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    private void initAdpater() {
        // glManger is created here but not used in this screen.
        glManger = new GridLayoutManager(mContext, 4);
        llManager = new LinearLayoutManager(mContext);
        llManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    /**
     * 退出
     *
     * @param v
     */
    public void clearContent(View v) {
        // The keyboard is hidden first, and finish is delayed by 300 ms so the hide request is
        // handled before the screen closes.
        hideSoftInput();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    /**
     * 选择药品类型弹出popwindow
     *
     * @param textView
     */
    public void showPopWindow(View textView) {
        // The popup width is the anchor's width plus 20 px. It is modal (focusable) and dismisses
        // on outside touch; the background drawable is set because the platform popup relies on
        // one to handle outside touches.
        View view = getLayoutInflater().inflate(R.layout.pop_region, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_region);
        final PopupWindow mPopupWindow = new PopupWindow(view, textView.getWidth() + 20, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setContentView(view);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        params = mContext.getResources().getStringArray(R.array.medicine);
        spinnerAdapter = new SpinnerAdapter(params, mContext, index);
        lv.setAdapter(spinnerAdapter);
        mPopupWindow.showAsDropDown(textView, 0, 10);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // index records the visible position for the popup's checked state and for
                // sortType's mode. type is the code sent to the server, which differs from
                // position + 1 for positions 1 to 3: 1 maps to 3, 2 to 4, 3 to 2, and position 4
                // maps to 5.
                index = position;
                spinnerAdapter.setLocation(position);
                if (position == 1) {
                    type = 3;
                } else if (position == 2) {
                    type = 4;
                } else if (position == 3) {
                    type = 2;
                } else {
                    type = position + 1;
                }
                mTypeView.setText(params[position]);
                Log.d(TAG, "onItemSelected: type:" + type);
                String s = etContent.getText().toString().trim();
                // Changing the category re-queries at once when text is present, so the list
                // reflects the new filter without another keystroke.
                if (StringUtil.isValid(s)) {
                    smartTips();
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

    }

    /**
     * 类型选择点击监听，弹出popwindow
     */
    private class TypeListener implements View.OnClickListener {
        /**
         * Attached to the category label; the clicked view becomes the popup's anchor.
         */
        @Override
        public void onClick(View v) {
            showPopWindow(v);

        }
    }

    /**
     * 初始化数据
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initData() {
        // Finds the views, builds the suggestion list with its shared adapter over mTypeList, and
        // registers this activity as text watcher and editor-action listener. Focus is requested
        // last, so the field starts active.
        spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dp_20);
        gson = new Gson();
        dbManager = new DBManager(mContext);
        mTypeView = (TextView) findViewById(R.id.search_type_view);
        mTypeView.setOnClickListener(new TypeListener());
        llAdapterParent = (LinearLayout) findViewById(R.id.ll_adapter_parent);
        rvHisotry = (RecyclerView) findViewById(R.id.rv_hiostry_record);
        etContent = (EditText) findViewById(R.id.et_search_content);
        mSearchListView = (RecyclerView) findViewById(R.id.rv_seach_contetn);
        LinearLayoutManager mSearchManger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mSearchListView.setLayoutManager(mSearchManger);
        mSearchListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mSearchAdapter = new SearchAdapter(mTypeList, mContext, this);
        mSearchListView.setAdapter(mSearchAdapter);
        params = mContext.getResources().getStringArray(R.array.medicine);
        voiceUtils = new VoiceUtils(this, etContent, this);
        etContent.addTextChangedListener(this);
        etContent.setOnEditorActionListener(this);
        etContent.requestFocus();
    }

    /**
     * 从数据库读取历史记录
     */
    private void updateList() {
        // Appends to mAllData; calling it again without clearing would repeat rows.
        List<Map<String, String>> data = dbManager.queryHistoryGroup(mContext);
        if (data != null && data.size() > 0) {
            mAllData.addAll(data);
        }
    }

    /**
     * 根据类型排序
     */
    private void sortType(List<SmartKey.ListBean> list) {
        // Step one groups by type string. The first item of a type becomes the group head in
        // mAllTypeList, later items go into the head's child list, and count rises by one for
        // each. For example, types 3, 3, 4, 3 give head(3) with two children and count 2, plus
        // head(4) with count 0.
        mAllTypeList.clear();
        for (int i = 0; i < list.size(); i++) {
            SmartKey.ListBean object = list.get(i);
            String name = object.getWords();
            String type = object.getType();
            String classify = object.getClassify_name();
            Type child = new Type(name, type, classify);
            child.setName(object.getName());
            child.setCommonName(object.getCommonName());
            //处理相似度
            child.setSimilarRatio(object.getSimilartyRatio());
            child.setId(object.getId());
            boolean add = false;
            for (int j = 0; j < mAllTypeList.size(); j++) {
                Type parentType = mAllTypeList.get(j);
                if (type.equals(parentType.getType())) {
                    parentType.getChildList().add(child);
                    parentType.setCount(parentType.getCount() + 1);
                    add = true;
                    break;
                }
            }
            if (!add) {
                mAllTypeList.add(child);
            }

        }
        mTypeList.clear();
        // In all-categories mode, groups are shown in this fixed type order; a group whose type is
        // not listed, such as "7", is left out.
        int[] sort = new int[]{3, 4, 2, 5, 6};
        if (index == 0) {
            mSearchAdapter.setShowLabel(true);
            for (int sortType : sort) {
                for (int i = 0; i < mAllTypeList.size(); i++) {
                    Type object = mAllTypeList.get(i);
                    if (object.getType().equals(String.valueOf(sortType))) {
                        List<Type> list1 = new ArrayList<>();
                        int count = object.getCount();
                        boolean showMore = false;
                        // showMore is true when there are more than 5 items in total (head plus
                        // count children), which is the point at which the list below gets cut.
                        if (count > 4) {
                            showMore = true;
                        }
                        list1.add(object);
                        for (int j = 0; j < count; j++) {
                            list1.add(object.getChildList().get(j));
                        }
                        Collections.sort(list1, new TypeComparator());
                        if (list1.size() > 5) {
                            // Keeps the five best entries after TypeComparator sorting. For
                            // example, a head with 6 children gives 7 entries, drops the last two,
                            // and the first remaining entry carries the "more" flag.
                            for (int j = list1.size() - 1; j > 4; j--) {
                                list1.remove(j);
                            }

                        }
                        // The flag goes to whatever entry sorted first, which is the one the
                        // adapter sees at the top of the group.
                        list1.get(0).setShowMore(showMore);
                        mTypeList.addAll(list1);
                    }
                }
            }
        } else {
            // With a specific category, every group is shown in arrival order, uncapped and
            // without labels.
            mSearchAdapter.setShowLabel(false);
            for (int i = 0; i < mAllTypeList.size(); i++) {
                List<Type> list1 = new ArrayList<>();
                Type object = mAllTypeList.get(i);
                int count = object.getCount();
                list1.add(object);
                for (int j = 0; j < count; j++) {
                    list1.add(object.getChildList().get(j));
                }
                Collections.sort(list1, new TypeComparator());
                mTypeList.addAll(list1);
            }
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * 清除历史数据
     *
     * @param v
     */
    public void clearHisotry(View v) {
        // Deletes the stored rows and empties the shared list, so the adapter refreshes to
        // nothing.
        dbManager.clearHistory(mContext);
        mAllData.clear();
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database helper created in initData; calls after this point would use a
        // closed handle.
        dbManager.closeDB();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stores the newest length before afterTextChanged queues its message, so the handler can
        // compare against it.
        changeTextNum = s.length();

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty change queues a message carrying its length. Messages run later on the
        // main thread, and only one whose length still equals changeTextNum sends a request; an
        // emptied field clears suggestions right away and shows history again.
        if (s.length() > 0) {
            Message message = new Message();
            message.what = 1;
            message.arg1 = s.length();
            handler.sendMessageDelayed(message, 0);
        } else {
            mTypeList.clear();
            mSearchAdapter.notifyDataSetChanged();
            hideOtherAdapter(true);
            mSearchListView.setVisibility(View.GONE);
        }


    }

    /**
     * true shows the history and hot-word container; false hides it while suggestions are visible.
     */
    public void hideOtherAdapter(boolean isShow) {
        if (isShow) {
            llAdapterParent.setVisibility(View.VISIBLE);
        } else {
            llAdapterParent.setVisibility(View.GONE);

        }
    }

    @Override
    public void onHistoryClick(String id, String name, String type) {
        // Rebuilds a result bean from a history row and marks it permitted, so toDetail does not
        // block it. For type "4", the stored "A,B" or "A(B)" is split into medicine and classify
        // names, and the second part is empty when neither is present.
        SmartKey.ListBean bean = new SmartKey.ListBean();
        bean.setId(id);
        bean.setType(type);
        bean.setPermit(true);
        bean.setWords(name);
        if ("4".equals(type)) {
            String[] ks = name.replace(")", "").split("[,(]");
            bean.setWords(ks[0]);
            bean.setClassify_name(ks.length > 1 ? ks[1] : "");
        }
        bean.setCommonName(name);
        bean.setName(name);
        toDetail(bean);

    }

    /**
     * Records how navigation began: 1 for typed or voice search, 2 for a suggestion tap, 3 for a
     * hot tag. toDetail writes history only for 1 and 2.
     */
    private int mDBType = 1;
    /**
     * Created on the activity's thread, so queued messages run on the main thread. Returning false
     * lets the handler's default handling run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 == changeTextNum) {
                    smartTips();
                }
            }
            return false;
        }
    });

    @Override
    public void onItemClick(String name, int type, String id) {
        // Types 4 and 3 write history and open their screens here. For type 4, "A,B" is stored as
        // "A(B)"; all other types are routed through toDetail with permission granted.
        mDBType = 2;
        if (type == 4) {
            String[] s = name.split(",");
            String className = "";
            if (s.length >= 2) {
                className = s[1];
            }
            String title = s[0] + "(" + className + ")";
            dbManager.instartGroupHistory(mContext, title, type, id);
            Intent intent = new Intent(mContext, DetailSuperlMedicineActivity.class);
            intent.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
            intent.putExtra("name", name);
            startActivity(intent);
            finish();
        } else if (type == 3) {
            dbManager.instartGroupHistory(mContext, name, type, id);
            Intent intent = new Intent(mContext, DetailMedicineActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            startActivity(intent);
            finish();
        } else {
            SmartKey.ListBean bean = new SmartKey.ListBean();
            bean.setId(id);
            bean.setPermit(true);
            bean.setWords(name);
            bean.setName(name);
            bean.setType(String.valueOf(type));
            toDetail(bean);
        }
    }

    /**
     * 更多点击处理
     *
     * @param name
     * @param type
     */
    @Override
    public void onMoreClick(String name, String type) {
        // Finds the group head whose type matches the clicked label, falling back to the first
        // group. The head is passed to SearchListActivity, and its child list holds the rest of
        // that type.
        Type object = mAllTypeList.get(0);
        for (int i = 0; i < mAllTypeList.size(); i++) {
            if (mAllTypeList.get(i).getType().equals(type)) {
                object = mAllTypeList.get(i);
                break;
            }

        }
        Intent intent = new Intent(this, SearchListActivity.class);
        intent.putExtra("type", object);
        intent.putExtra("name", name);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key only marks the source as a user search and hides the keyboard;
        // suggestions already come from the text watcher. Returning false keeps the default IME
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String content = etContent.getText().toString().trim();
            if (StringUtil.isValid(content)) {
                Log.d(TAG, "onEditorAction: 搜索页搜索");
                mDBType = 1;
                hideSoftInput();
            }

        }
        return false;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {

        // Uses position directly on mRecommendList, which matches the tag order built in
        // updateHotWords. The search runs in category "1" with mDBType 3, so the hot-word path
        // writes no history.
        RecommendBean.ListEntity bean = mRecommendList.get(position);
        String name = bean.getWordName();
        bean.getId();
        mDBType = 3;
        searchData("1", name);
        return false;
    }


    private class KeyCompoartor implements Comparator<SmartKey.ListBean> {

        @Override
        public int compare(SmartKey.ListBean lhs, SmartKey.ListBean rhs) {
            // Orders by descending similarity ratio: a positive result when rhs is higher puts
            // larger ratios first, and equal ratios compare as 0, so the sort keeps their relative
            // order.
            return rhs.getSimilartyRatio() == lhs.getSimilartyRatio() ? 0 : rhs.getSimilartyRatio()> lhs.getSimilartyRatio() ? 1 : -1;
        }
    }
}

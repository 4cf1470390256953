/*
 * Shows medicine categories as a two-level browser: a parent category ListView on the left, and a
 * child list for the selected category. The child list is either a RecyclerView in explain mode or
 * a tag flow layout in super mode, chosen from the "type" intent extra. Category data comes from
 * the getMedicineList request and is split into western and Chinese buckets by MedicineType. In
 * mode 1 that data is also kept in static ConstantValue fields, so later loads can skip the
 * network. A search box opens a popup list fed by the same request. The shared flags MedicineType,
 * isSearch, mSearchString and mModelType decide both the request parameters and where MyCallBack
 * puts the response.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CompareAdapter;
import com.norbenix.medicinelibrary.adapter.MedicineChildAdapter;
import com.norbenix.medicinelibrary.adapter.MedicineParentAdapter;
import com.norbenix.medicinelibrary.adapter.SeachMainAdapter;
import com.norbenix.medicinelibrary.db.DBManager;
import com.norbenix.medicinelibrary.entities.Diseases;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.AdvanceDecoration;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.DisplayUtil;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the listener for four sources: parent-adapter clicks, the medicine-type radio group,
 * the ListView rows (both category and search popup), and search-adapter clicks. That is why two
 * onItemClick overloads exist.
 */
public class MedicineListActivity extends BaseActivity implements MedicineParentAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, SeachMainAdapter.OnItemClickListener {

    private static final String TAG = "MedicineListActivity";

    /**
     * 药物的子目录列表
     */
    private RecyclerView mChildView;


    /**
     * 工具栏
     */
    private Toolbar toolbar;
    private FrameLayout frameLayout;
    /**
     * Holds the western/Chinese radio group; it is hidden in super mode, so the type never changes
     * there.
     */
    private RelativeLayout rlMedicineType;

    /**
     * Main category/child area; it is swapped for rvSeachContent when search results arrive in
     * requestSeachNetwork.
     */
    private LinearLayout llContent;

    private ImageView ivBack;
    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * 各级目录的父列表数据
     */
    private List<JsonObject> objectParent = new ArrayList<>();

    /**
     * 中药数据
     */
    private List<JsonObject> mParentChina = new ArrayList<>();

    /**
     * 西药数据
     */
    private List<JsonObject> mParentWest = new ArrayList<>();
    /**
     * 当前显示的种类
     */
    private List<String> mCategoryList = new ArrayList<>();
    /**
     * Category names cached per medicine type; a non-empty list lets onCheckedChanged redraw from
     * memory instead of calling requestNetwork.
     */
    private List<String> mCategoryWestList = new ArrayList<>();
    private List<String> mCategoryChinaList = new ArrayList<>();
    private ListView mParentView;
    private MedicineParentAdapter parentAdapter;
    private MedicineChildAdapter childAdapter;
    /**
     * Rebuilt from the selected parent's "child" array on every selection, then handed to
     * whichever child view the mode uses.
     */
    private JsonArray childObject;
    /**
     * The parent row currently styled as selected; recoverText restores it before another row is
     * highlighted.
     */
    private TextView mCurrentText;

    private CompareAdapter mCategoryAdapter;

    /**
     * Replaced in onCreate by the "type" intent extra and then compared against mBook and
     * mSuperBook to pick the mode.
     */
    private String type = "toMedicineExplain";

    /**
     * Sent as "itype". "1" fills the western buckets and "2" the Chinese ones in setData and
     * updateData.
     */
    private String MedicineType = "1";

    /**
     * 弹出窗体
     */
    private PopupWindow mPopWindow;
    /**
     * 搜索结果列表
     */
    private ListView mSearchList;
    /**
     * 搜索结果数据
     */
    private List<String> mSearchData;
    /**
     * 子目录数据
     */
    private List<Diseases> mDiseasesList;
    /**
     * 搜索结果
     */
    private List<Diseases> mSearchResult;
    /**
     * 适配器
     */
    private ArrayAdapter<String> mSearchAdapter;
    private TagFlowLayout mChildListView;
    private TagAdapter<String> mChildAdapter;
    private List<String> mChildList;

    private Context mContext;

    /**
     * Passed to DBManager.insertRecord when a category is tapped; it becomes 2 in super mode.
     */
    private int mRecordType = 1;

    /**
     * Routes MyCallBack results. When true they go into the search popup list; when false they go
     * into the category buckets. It is set by showSearchResult and cleared by a radio change.
     */
    private boolean isSearch = false;
    /**
     * Sent as "title" by getParams_2; it stays empty unless a search is running.
     */
    private String mSearchString = "";

    private LinearLayout llSearchParent;
    private RecyclerView rvSeachContent;
    private LinearLayoutManager seachManager;
    private SeachMainAdapter seachMainAdapter;

    private DBManager mDBManager;

    /**
     * The only two "type" values initData recognises; mBook selects the RecyclerView child list,
     * and anything else uses updateChild.
     */
    private String mBook = "toMedicineExplain";
    private String mSuperBook = "toSuperMedicineExplain";

    /**
     * Stays 0 unless type matches a mode, and is sent as "module_type". Only mode 1 reads or
     * writes the ConstantValue cache.
     */
    private int mModelType;

    private RadioGroup rbMedicineType;

    /**
     * initData must run after type is read because it branches on it, and before requestNetwork
     * because the callbacks fill adapters and views that initData creates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_list);


        hideActionBar();

        mDBManager = new DBManager(this);

        type = getIntent().getStringExtra("type");

        initData();
        requestNetwork();
    }

    /**
     * Dismisses a still-open search popup so its window does not outlive the activity, and closes
     * the database opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if ((mPopWindow!=null)){
            mPopWindow.dismiss();
        }


        mDBManager.closeDB();
    }

    /**
     * 初始化各级目录列表
     */
    private void initData() {
        initSearch();
        mChildListView = (TagFlowLayout) findViewById(R.id.disease_category_content_list);

        mContext = this;

        llSearchParent = (LinearLayout) findViewById(R.id.search_parent);
        rvSeachContent = (RecyclerView) findViewById(R.id.rv_seach_content);

        llContent = (LinearLayout) findViewById(R.id.ll_content);

        tvTitle = (TextView) findViewById(R.id.tv_title_content);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        frameLayout = (FrameLayout) findViewById(R.id.fl_title);

        ivBack = (ImageView) findViewById(R.id.iv_back);

        rbMedicineType = (RadioGroup) findViewById(R.id.rg_medicine_type);
        rlMedicineType = (RelativeLayout) findViewById(R.id.rl_medicine_type);

        // 初始化父类目录列表
        mParentView = (ListView) findViewById(R.id.rv_medicine_p);

        // 初始化子类目录列表
        mChildView = (RecyclerView) findViewById(R.id.rv_medicine_c);

        // Mode 1 hides the title frame and keeps the radio group. Mode 2 hides the radio group,
        // sets the title, records history with type 2 and switches children to tags. Both modes
        // use the toolbar navigation icon to finish.
        if (type.equals(mBook)) {
            mModelType = 1;
            frameLayout.setVisibility(View.GONE);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new ToolbarLeftIcon());

        } else if (type.equals(mSuperBook)) {
            mModelType = 2;
            rlMedicineType.setVisibility(View.GONE);
            tvTitle.setText(R.string.super_medicne);
            mRecordType = 2;

            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new ToolbarLeftIcon());

            // Only super mode creates mChildList, mDiseasesList and mChildAdapter, which
            // updateChild depends on.
            initChildView();

        }

        LinearLayoutManager childManager = new LinearLayoutManager(this);
        childManager.setOrientation(LinearLayoutManager.VERTICAL);
        mChildView.setLayoutManager(childManager);

        // The adapter holds mCategoryList itself, so updateData can refill that list in place and
        // just call notifyDataSetChanged.
        mCategoryAdapter = new CompareAdapter(mCategoryList, this);
        mParentView.setAdapter(mCategoryAdapter);
        mParentView.setOnItemClickListener(this);
        parentAdapter = new MedicineParentAdapter(objectParent, this, 0, this);

        rbMedicineType.setOnCheckedChangeListener(this);
    }


    /**
     * Tag positions index mDiseasesList directly; this works because updateChild always adds to
     * mChildList and mDiseasesList together, keeping them parallel. A tag without permission shows
     * a toast instead of opening the detail screen.
     */
    private void initChildView() {
        mChildList = new ArrayList<>();
        mDiseasesList = new ArrayList<>();
        mChildAdapter = newAdapter();
        mChildView.setVisibility(View.GONE);
        mChildListView.setVisibility(View.VISIBLE);
        mChildListView.setAdapter(mChildAdapter);
        mChildListView.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                Diseases diseases = mDiseasesList.get(position);
                if (diseases.isPermit()) {
                    Intent in = new Intent(mContext, DetailSuperlMedicineActivity.class);
                    String name = diseases.getClassName();
                    in.putExtra("name", name);
                    in.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
                    mContext.startActivity(in);
                } else {
                    MessageUtil.showToast(mContext, mContext.getString(R.string.no_permit));
                }

                return true;
            }
        });
    }

    /**
     * Clears and rebuilds the tag names and their Diseases records from a child array. Entries
     * whose name fails StringUtil.isValid are dropped from both lists. The className joins the
     * name and "classifyName" with a comma, so name "A" with classifyName "B" gives "A,B"; without
     * classifyName it is just "A".
     */
    private void updateChild(JsonArray jsonArray) {
        mChildList.clear();
        mDiseasesList.clear();
        if ((jsonArray != null) && (jsonArray.size() > 0)) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject object = jsonArray.get(i).getAsJsonObject();
                // Both "name" and "permit" are read before the validity check, so every element is
                // expected to carry both fields.
                String name = object.get("name").getAsString();
                boolean permit = object.get("permit").getAsBoolean();
                if (StringUtil.isValid(name)) {
                    mChildList.add(name);

                    Diseases diseases = new Diseases();
                    diseases.setName(name);

                    JsonElement element = object.get("classifyName");
                    String className = name;
                    if (element != null) {
                        className += ("," + element.getAsString());
                    }

                    diseases.setClassName(className);
                    diseases.setPermit(permit);
                    mDiseasesList.add(diseases);
                }

            }
        }
        // The old tag views are removed and a fresh adapter is set rather than notifying the
        // existing one, so the layout redraws from the refilled mChildList.
        mChildListView.removeAllViews();
        mChildAdapter = newAdapter();
        mChildListView.setAdapter(mChildAdapter);
    }

    /**
     * The adapter wraps mChildList by reference and trims each name for display; tapping a tag is
     * handled separately in initChildView.
     */
    private TagAdapter<String> newAdapter() {

        return new TagAdapter<String>(mChildList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.normal_text,
                        parent, false);
                tv.setText(s.trim());
                return tv;
            }
        };
    }

    /**
     * 获取数据
     */
    private void requestNetwork() {

        if ((isSearch) || (mModelType != 1)) {
            showProgress(true);
            HttpUtilByW.getHttpService().getMedicineList(getParams_2()).enqueue(new MyCallBack());
        } else {
            if ("1".equals(MedicineType) && (ConstantValue.mInstructData != null)) {
                setData(ConstantValue.mInstructData);
            } else if ("2".equals(MedicineType) && (ConstantValue.mChinaList != null)) {
                setData(ConstantValue.mChinaList);

            } else {

                showProgress(true);

                HttpUtilByW.getHttpService().getMedicineList(getParams_2()).enqueue(new MyCallBack());

            }
        }


    }


    /**
     * Sends the same request but renders the raw "list" array with SeachMainAdapter in
     * rvSeachContent. llContent is hidden only when the list is non-empty, and an empty list, a
     * failed status or success=false brings the category area back.
     */
    private void requestSeachNetwork() {
        showProgress(true);
        HttpUtilByW.getHttpService().getMedicineList(getParams_2()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                showProgress(false);
                JsonObject jsonObject = response.body();
                // isSuccessful is checked first, so the body is only read for a successful HTTP
                // status.
                if (response.isSuccessful() && (response.body().get("success").getAsBoolean())) {
                    JsonArray jsonArray = jsonObject.getAsJsonArray("list");
                    if ((jsonArray != null) && (jsonArray.size() > 0)) {
                        llContent.setVisibility(View.GONE);
                        rvSeachContent.setVisibility(View.VISIBLE);
                        seachManager = new LinearLayoutManager(mContext);
                        seachManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rvSeachContent.addItemDecoration(new AdvanceDecoration(mContext, LinearLayoutManager.VERTICAL));
                        rvSeachContent.setLayoutManager(seachManager);

                        seachMainAdapter = new SeachMainAdapter(jsonArray, mContext
                                , MedicineListActivity.this);
                        rvSeachContent.setAdapter(seachMainAdapter);

                    } else {
                        llContent.setVisibility(View.VISIBLE);
                        rvSeachContent.setVisibility(View.GONE);

                    }

                } else {
                    llContent.setVisibility(View.VISIBLE);
                    rvSeachContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);
            }
        });
    }

    /**
     * Builds the getMedicineList parameters from the current state. "classify_type" is fixed at
     * "1", "title" is empty unless searching, and "itype" and "module_type" follow the selected
     * medicine type and mode. The session id comes from the logged-in user held by ConstantValue.
     */
    private Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("classify_type", "1");
        params.put("title", mSearchString);
        params.put("itype", MedicineType);
        params.put("sessionId", ConstantValue.getUser().getSessionId());
        params.put("module_type", String.valueOf(mModelType));
        return params;
    }

    /**
     * Treats a null array as empty and splits the elements into a parallel list of names and a
     * list of objects, so index i in both refers to the same category. The results go into the
     * western or Chinese bucket for the current MedicineType, replacing what was there, and then
     * updateData shows them.
     */
    private void setData(JsonArray array) {
        if (array == null) {
            array = new JsonArray();
        }
        List<String> listName = new ArrayList<>();
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject object = (JsonObject) array.get(i);
            listName.add(object.get("name").getAsString());
            list.add(object);
        }
        if ("1".equals(MedicineType)) {
            mParentWest.clear();
            mParentWest.addAll(list);
        } else {
            mParentChina.clear();
            mParentChina.addAll(list);
        }

        if ("1".equals(MedicineType)) {
            mCategoryWestList.clear();
            mCategoryWestList.addAll(listName);
        } else {
            mCategoryChinaList.clear();
            mCategoryChinaList.addAll(listName);
        }
        updateData();
    }

    /**
     * Copies the active bucket into objectParent and mCategoryList, marks row 0 as selected and
     * rebuilds the children from the first category. objectParent and mCategoryList share indexes,
     * so a row position also finds that row's JSON object.
     */
    private void updateData() {

        objectParent.clear();
        mCategoryList.clear();

        if ("1".equals(MedicineType)) {
            objectParent.addAll(mParentWest);
            mCategoryList.addAll(mCategoryWestList);
        } else {
            objectParent.addAll(mParentChina);
            mCategoryList.addAll(mCategoryChinaList);

        }

        mCategoryAdapter.setCurrentSelect(0);
        mCategoryAdapter.notifyDataSetChanged();

        // Posted because the ListView creates its row views only after the layout pass; reading
        // getChildAt(0) right away could return nothing. Any old highlight is cleared before the
        // first row becomes the current one.
        mParentView.post(new Runnable() {

            @Override
            public void run() {
                TextView textView = (TextView) mParentView.getChildAt(0);
                if ((mCurrentText != null) && (mCurrentText != textView)) {
                    recoverText();
                }
                mCurrentText = textView;
            }
        });


        // 初始化化子类目录列表
        childObject = new JsonArray();

        if (!objectParent.isEmpty() && objectParent.get(0).getAsJsonArray("child")!=null){
            childObject.addAll(objectParent.get(0).getAsJsonArray("child"));
        }

        // Explain mode hands the children to a RecyclerView adapter, and every other mode redraws
        // the tag layout.
        if (mBook.equals(type)) {
            childAdapter = new MedicineChildAdapter(childObject, this, type);
            mChildView.setAdapter(childAdapter);
        } else {
            updateChild(childObject);
        }
    }

    /**
     * Applies the selected look: white background, accent text and a left marker drawable. Padding
     * is zeroed because the drawable takes the left space, while recoverText puts back 5dp.
     */
    private void setSelector(TextView textView) {
        mCurrentText = textView;
        textView.setSelected(true);
        textView.setBackgroundColor(getResources().getColor(R.color.color_white));
        textView.setTextColor(getResources().getColor(R.color.color_009999));

        Drawable leftDrawable = getResources().getDrawable(R.mipmap.juxing1);

        // 这一步必须要做,否则不会显示.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        textView.setCompoundDrawables(leftDrawable, null, null, null);
        textView.setPadding(0, 0, 0, 0);
    }

    /**
     * 点击各级父列表监听事件
     *
     * @param position 点击位置
     */
    @Override
    public void onItemClick(int position) {

        if (objectParent.get(position) != null) {
            if (objectParent.get(position).get("permit").getAsBoolean()) {
                // 标记选中的父列表项位置
                parentAdapter.selectionPosition(position);
                parentAdapter.notifyDataSetChanged();
                // 初始化化子类目录列表
                childObject = new JsonArray();
                if (objectParent.get(position).getAsJsonArray("child")!=null) {
                    childObject.addAll(objectParent.get(position).getAsJsonArray("child"));
                }

                if (mBook.equals(type)) {
                    childAdapter = new MedicineChildAdapter(childObject, this, type);
                    mChildView.setAdapter(childAdapter);
                } else {
                    updateChild(childObject);
                }
            } else {
                MessageUtil.showToast(this, getString(R.string.no_permit));
            }
        }

    }

    /**
     * Public with a single View parameter so it matches the signature for a layout click handler;
     * it finishes the activity.
     */
    public void toBack(View v) {
        finish();
    }

    /**
     * Switching the medicine type ends any search by resetting the query and isSearch. The cached
     * names are reused if that type's bucket is non-empty; otherwise requestNetwork runs, which
     * may still be served from the static cache.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_xy:
                MedicineType = "1";
                mSearchString = "";
                isSearch = false;
                if (mCategoryWestList.size() > 0) {
                    updateData();
                } else {
                    requestNetwork();
                }
                break;
            case R.id.rb_zy:
                MedicineType = "2";
                mSearchString = "";
                isSearch = false;
                if (mCategoryChinaList.size() > 0) {
                    updateData();
                } else {
                    requestNetwork();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击搜索结果项或父列表项监听事件
     *
     * @param view     点击项布局
     * @param position 点击项位置
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.equals(mSearchList)) {
            Diseases diseases = mSearchResult.get(position);
            if (diseases.isPermit()) {
                if (type.equals("toMedicineExplain")) {
                    Intent in = new Intent(this, MedicineClassifyActivity.class);
                    in.putExtra("name", diseases.getClassName().split(",")[0]);
                    mContext.startActivity(in);

                } else if (type.equals("toSuperMedicineExplain")) {
                    Intent in = new Intent(this, DetailSuperlMedicineActivity.class);
                    String name = diseases.getClassName();
                    Log.d(TAG, "onItemClick: " + name);
                    in.putExtra("name", name);
                    in.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
                    mContext.startActivity(in);
                }
                return;
            } else {
                MessageUtil.showToast(this, getString(R.string.no_permit));
                return;
            }


        }

        // A row without permission shows the toast, but selection goes on below: the row is
        // highlighted, saved to history and its children are shown.
        if (view instanceof TextView) {
            JsonElement permit = objectParent.get(position).get("permit");
            if ((permit != null) && (!permit.getAsBoolean())) {
                MessageUtil.showToast(this, getString(R.string.no_permit));
            }
            mCategoryAdapter.setCurrentSelect(position);
            if ((mCurrentText != null) && (!mCurrentText.equals(view))) {

                recoverText();

            }

            TextView textView = (TextView) view;

            setSelector(textView);

            String name = textView.getText().toString().trim();
            // Saves the tapped category name as a history record of the current mRecordType.
            mDBManager.insertRecord(name, mRecordType);

            // 初始化化子类目录列表
            childObject = new JsonArray();

            if (objectParent.get(position).getAsJsonArray("child")!=null) {
                childObject.addAll(objectParent.get(position).getAsJsonArray("child"));
            }

            if (mBook.equals(type)) {
                childAdapter = new MedicineChildAdapter(childObject, this, type);
                mChildView.setAdapter(childAdapter);
            } else {
                updateChild(childObject);
            }

        }
    }

    /**
     * Restores the unselected look on mCurrentText: gray background, gray text, no marker and 5dp
     * left padding.
     */
    private void recoverText() {
        mCurrentText.setBackgroundColor(getResources().getColor(R.color.color_bg));
        mCurrentText.setTextColor(getResources().getColor(R.color.color_666666));
        mCurrentText.setCompoundDrawables(null, null, null, null);
        mCurrentText.setPadding(DisplayUtil.dip2px(mContext, 5.0F), 0, 0, 0);
    }

    @Override
    public void onSeachClick(String name) {
        if (type.equals("toMedicineExplain")) {
            Intent in = new Intent(mContext, MedicineClassifyActivity.class);
            in.putExtra("name", name);
            mContext.startActivity(in);
        } else if (type.equals("toSuperMedicineExplain")) {
            Intent in = new Intent(mContext, DetailSuperlMedicineActivity.class);
            in.putExtra("name", name);
            in.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
            mContext.startActivity(in);
        }
    }

    /**
     * Any menu or toolbar item first closes an open search popup, and then the default handling
     * runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((mPopWindow != null) && (mPopWindow.isShowing())) {
            mPopWindow.dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When the popup is already showing it is reused and only gets fresh result lists and a new
     * adapter. Otherwise it is inflated, sized to fill the screen and set to resize for the
     * keyboard. On SDK 23 and below it is anchored under the search view; above that it is placed
     * at a top offset from getTopSize. Both paths then set isSearch and call requestNetwork, so
     * MyCallBack fills the popup.
     */
    private void showSearchResult(View view) {

        if ((mPopWindow != null) && (mPopWindow.isShowing())) {

            // 初始化搜索结果列表数据
            mSearchData = new ArrayList<>();
            mSearchResult = new ArrayList<>();
            mSearchAdapter = new ArrayAdapter<>(this, R.layout.item_search_layout, mSearchData);
            mSearchList.setAdapter(mSearchAdapter);
            isSearch = true;
            requestNetwork();
        } else {

            // 显示搜索结果列表布局
            View contentView = getLayoutInflater().inflate(R.layout.search_result_list_layout, null);
            mPopWindow = new PopupWindow(contentView);

            mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 初始化列表
            mSearchList = (ListView) contentView.findViewById(R.id.search_result_list);
            mSearchList.setOnItemClickListener(this);

            // 初始化列表数据
            mSearchData = new ArrayList<>();
            mSearchResult = new ArrayList<>();
            mSearchAdapter = new ArrayAdapter<>(this, R.layout.item_search_layout, mSearchData);
            mSearchList.setAdapter(mSearchAdapter);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                mPopWindow.showAsDropDown(view);
            } else {
                // 显示PopupWindow
                mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, getTopSize());

            }
            isSearch = true;
            requestNetwork();
        }
    }

    /**
     * Resolves the theme's actionBarSize, reads it as a pixel size (-1 if missing) and adds the
     * search bar's measured height, also in pixels, to get the popup's top offset.
     */
    private int getTopSize() {
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        int[] attribute = new int[]{android.R.attr.actionBarSize};
        TypedArray array = mContext.obtainStyledAttributes(typedValue.resourceId, attribute);
        int actionbarSize = array.getDimensionPixelSize(0, -1);
        array.recycle();
        int seachHeight = llSearchParent.getMeasuredHeight();
        return actionbarSize + seachHeight;
    }


    /**
     * Each submitted query replaces mSearchString before the popup is shown, because getParams_2
     * reads it for the request. Cancelling clears the query and closes the popup.
     */
    private void initSearch() {
        new SearchLayoutUtil(this, new SearchLayoutUtil.SearchListener() {

            @Override
            public void updateSearch(String content, View view) {
                mSearchString = content;
                showSearchResult(view);
            }

            @Override
            public void cancelSearch() {
                mSearchString = "";
                if ((mPopWindow != null) && (mPopWindow.isShowing())) {
                    mPopWindow.dismiss();
                }
            }
        }).setSearchHint("请输入药物名称");
    }

    /**
     * Attached as the toolbar navigation click listener in both modes; it closes the activity.
     */
    class ToolbarLeftIcon implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Single handler for the category and search requests; isSearch at the time of the request
     * decides where the data goes. In the search branch the display name gets the classifyName in
     * parentheses while className uses a comma. For example, name "A" with classifyName "B" shows
     * "A(B)" and stores className "A,B", which onItemClick splits later.
     */
    private class MyCallBack extends BaseCallBack<JsonObject> {
        private final boolean search = isSearch;

        @Override
        public void onSuccess(Response<JsonObject> response) {
            showProgress(false);
            JsonObject jsonObject = response.body();
            boolean success = jsonObject.get("success").getAsBoolean();
            if (success) {
                if (search) {

                    mSearchData.clear();
                    JsonArray array = jsonObject.getAsJsonArray("list");
                    if (array == null) {
                        array = new JsonArray();
                    }
                    for (int i = 0; i < array.size(); i++) {
                        Diseases diseases = new Diseases();
                        JsonObject o = (JsonObject) array.get(i);
                        String id = o.get("id").getAsString();
                        String name = o.get("name").getAsString();
                        if (o.get("permit") != null) {
                            diseases.setPermit(o.get("permit").getAsBoolean());
                        }
                        String className = name;
                        JsonElement element = o.get("classifyName");
                        if (element != null) {
                            className += ("," + element.getAsString());
                            name += ("(" + element.getAsString() + ")");
                        }

                        diseases.setId(id);
                        diseases.setName(name);
                        diseases.setClassName(className);


                        mSearchResult.add(diseases);
                    }
                    for (Diseases d : mSearchResult) {
                        mSearchData.add(d.getName());
                    }

                    mSearchAdapter.notifyDataSetChanged();
                } else {
                    JsonArray array = jsonObject.getAsJsonArray("list");
                    // Only mode 1 writes the static cache, keyed by medicine type; later
                    // requestNetwork calls in that mode, including from a new instance of this
                    // activity, reuse it instead of asking the server again.
                    if (mModelType == 1) {
                        // 按药物类型分别缓存
                        if ("1".equals(MedicineType)) {
                            ConstantValue.mInstructData = array;
                        } else {
                            ConstantValue.mChinaList = array;
                        }
                    }
                    setData(array);
                }

            }
        }

        /**
         * Hides the progress dialog and shows the failure message as a long toast on the current
         * activity.
         */
        @Override
        public void onFail(String message) {
            showProgress(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }

    }
}

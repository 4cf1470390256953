/*
 * Shows a two-level disease catalogue: a category list on one side and a tag flow of the selected
 * category's children, with each child opening a detail screen chosen by the "type" extra. The
 * category tree arrives as a JSON array, either from a static cache in ConstantValue or from a
 * network request whose MyCallBack hands it to setData. setData fills mDiseases and mCategoryList
 * and then selects the first category through updateChild. A search sets mSearchString, opens or
 * reuses a full-screen popup, sets isSearch and repeats the request, so the same callback then
 * fills the popup list instead. Clicks from both the category list and the popup list arrive in
 * onItemClick, which tells them apart by the parent view.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CompareAdapter;
import com.norbenix.medicinelibrary.db.DBManager;
import com.norbenix.medicinelibrary.entities.Diseases;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.DisplayUtil;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 药物慢病的界面和使用案例
 */
public class DiseaseTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        TagFlowLayout.OnTagClickListener {

    private ListView mCategoryListView;
    private TagFlowLayout mChildListView;
    private CompareAdapter mCategoryAdapter;
    /**
     * Filled from mDiseases in setData in the same order, so one list position indexes both.
     */
    private List<String> mCategoryList;
    private List<String> mChildList;
    private TagAdapter<String> mChildAdapter;
    private PopupWindow mPopWindow;
    private ListView mSearchList;
    /**
     * Top-level categories parsed by setData, each holding its children.
     */
    private List<Diseases> mDiseases;
    /**
     * Row currently highlighted in the category list; recoverText restores its look when another
     * row is chosen.
     */
    private TextView mCurrentText;
    /**
     * Category whose children are shown as tags; onTagClick and non-search popup clicks index into
     * its children.
     */
    private Diseases mCurrentDisease;
    private LinearLayout llSearchParent;
    private ArrayAdapter<String> mSearchAdapter;
    /**
     * Names shown in the popup, kept parallel to mSearchResult, which holds the matching Diseases.
     */
    private List<String> mSearchData;
    private List<Diseases> mSearchResult;
    /**
     * Screen mode from the "type" extra, 4 when absent; 6 is the drug-ask flow, 5 the use-case
     * flow, and the click switches send any other value to GeneralRecipeActivity.
     */
    private int mType;
    private DBManager mDBManager;
    /**
     * Passed with the category name to DBManager.insertRecord: 5, 3 or 4 depending on the mode.
     */
    private int mRecordType;
    /**
     * Name of the selected category, sent as "parent" in drug-ask mode; setData presets it to the
     * first category.
     */
    private String mClassName = "";

    private String mSearchString = "";
    /**
     * Set once a search runs; from then on MyCallBack fills the popup and onItemClick reads
     * mSearchResult for non-category lists.
     */
    private boolean isSearch = false;
    private SearchLayoutUtil mSearchLayoutUtil;
    /**
     * Module value sent with the diseaseType request: 4 in general-recipe mode, 5 in the other
     * mode that reaches connect from onCreate.
     */
    private int mModuleType = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_type);
        ButterKnife.bind(this);
        mDBManager = new DBManager(this);
        // Must run before the mode branch, because the drug-ask branch calls hideLayout on
        // mSearchLayoutUtil.
        initSearch();
        mDiseases = new ArrayList<>();
        mType = getIntent().getIntExtra("type", 4);
        mCategoryListView = (ListView) findViewById(R.id.disease_category_list);
        llSearchParent = (LinearLayout) findViewById(R.id.search_parent);
        mCategoryList = new ArrayList<>();
        mCategoryAdapter = new CompareAdapter(mCategoryList, this);
        mCategoryListView.setAdapter(mCategoryAdapter);
        mCategoryListView.setOnItemClickListener(this);
        mChildListView = (TagFlowLayout) findViewById(R.id.disease_category_content_list);
        mChildList = new ArrayList<>();
        // The adapter wraps mChildList, which stays empty until updateChild fills it.
        mChildAdapter = newAdapter();
        mChildListView.setAdapter(mChildAdapter);
        mChildListView.setOnTagClickListener(this);
        // Drug-ask mode hides the search bar and uses the cached ConstantValue.mAskData when
        // present; otherwise it fetches the list, and MyCallBack stores it in that cache.
        if (6 == mType) {
            setTitles(getResources().getString(R.string.drug_ask));
            mRecordType = 5;
            mSearchLayoutUtil.hideLayout();
            if (ConstantValue.mAskData != null) {
                setData(ConstantValue.mAskData);
            } else {
                showProgress(true);
                String session = ConstantValue.getUser().getSessionId();
                HttpUtil.getSimpleService().drugAsk(session).enqueue(new MyCallBack());
            }
        } else {
            if (4 == mType) {
                setTitles(getResources().getString(R.string.title_general_recipe));
                mRecordType = 3;
                mModuleType = 4;
            } else {
                setTitles(getResources().getString(R.string.use_case));
                mRecordType = 4;
                mModuleType = 5;
            }
            // In use-case mode connect may serve the cached data; general-recipe mode always sends
            // the request.
            connect();
        }
    }

    /**
     * Turns each top-level JSON object into a Diseases with id, name and permit (true when the key
     * is absent), plus an optional one-level "child" array, and appends it to mDiseases. For
     * example, [{"id":"1","name":"A","child":[{"id":"1a","name":"a"}]}] gives one category A whose
     * tag layout shows "a".
     */
    private void setData(JSONArray dataArray) {
        for (int i = 0; i < dataArray.length(); i++) {
            Diseases diseases = new Diseases();
            JSONObject object = null;
            try {
                object = dataArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String id = object.optString("id");
            String name = object.optString("name");
            diseases.setPermit(object.optBoolean("permit", true));
            diseases.setId(id);
            diseases.setName(name);
            JSONArray array = object.optJSONArray("child");
            if (array != null) {
                List<Diseases> childList = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    Diseases childDiseases = new Diseases();
                    JSONObject childObject = null;
                    try {
                        childObject = array.getJSONObject(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String childId = childObject.optString("id");
                    String childName = childObject.optString("name");
                    childDiseases.setPermit(childObject.optBoolean("permit", true));
                    childDiseases.setId(childId);
                    childDiseases.setName(childName);
                    childList.add(childDiseases);
                }
                diseases.setDiseases(childList);
            }
            mDiseases.add(diseases);
        }
        // An empty array selects nothing, so the tag layout keeps whatever children it already
        // had.
        if (mDiseases.size() > 0) {
            for (Diseases dis : mDiseases) {
                mCategoryList.add(dis.getName());
            }
            mCategoryAdapter.notifyDataSetChanged();
            // Row views exist only after the list lays out, so the first visible row is read
            // later, on a posted runnable.
            mCategoryListView.post(new Runnable() {
                @Override
                public void run() {
                    mCurrentText = (TextView) mCategoryListView.getChildAt(0);
                }
            });
            updateChild(mDiseases.get(0));

            mClassName = mCategoryList.get(0);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DBManager opened in onCreate.
        mDBManager.closeDB();
    }

    /**
     * Outside a search, use-case mode reuses ConstantValue.mUseCase when cached; every other case
     * shows progress and asks the server with mModuleType, the current search string ("" when not
     * searching) and the fixed arguments shown.
     */
    private void connect() {
        if (!isSearch && 5 == mType &&
                ConstantValue.mUseCase != null) {
            setData(ConstantValue.mUseCase);
        } else {
            showProgress(true);
            String session = ConstantValue.getUser().getSessionId();
            HttpUtil.getSimpleService().diseaseType(session, String.valueOf(mModuleType), "2",
                    mSearchString, 1, 10).enqueue(new MyCallBack());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same listener serves the category list and the popup's search list, so the parent
        // view picks the branch.
        if (parent.equals(mCategoryListView)) {
            Diseases diseases = mDiseases.get(position);
            boolean permit = diseases.isPermit();
            // A category without permit is still selected and its children shown; only opening a
            // child is blocked, through its own permit flag.
            if (!permit) {
                MessageUtil.showToast(this, getString(R.string.no_permit));
            }
            if (view instanceof TextView) {
                mCategoryAdapter.setCurrentSelect(position);
                // The previous highlight is restored only when a different row is clicked, so
                // clicking the current row keeps its look.
                if (mCurrentText != null && !mCurrentText.equals(view)) {
                    recoverText();
                }
                TextView currentView = (TextView) view;
                setSelector(currentView);
            }
            mClassName = mCategoryList.get(position);
            // Each category choice is recorded with the mode's record type.
            mDBManager.insertRecord(mClassName, mRecordType);
            updateChild(diseases);
        } else {
            List<Diseases> diseases;
            // Popup clicks index the latest search results; otherwise the position indexes the
            // current category's children.
            if (isSearch) {
                diseases = mSearchResult;
            } else {
                diseases = mCurrentDisease.getDiseases();
            }
            if (diseases != null && diseases.size() > 0) {
                Diseases dis = diseases.get(position);
                if (dis.isPermit()) {
                    Intent intent;
                    // Drug-ask intents also carry the category name as "parent"; every target gets
                    // the child's name and id.
                    switch (mType) {
                        case 6:
                            intent = new Intent(this, DrugAskActivity.class);
                            intent.putExtra("parent", mClassName);
                            intent.putExtra("name", dis.getName());
                            break;
                        case 5:
                            intent = new Intent(this, UseCaseActivity.class);
                            intent.putExtra("name", dis.getName());
                            break;
                        default:
                            intent = new Intent(this, GeneralRecipeActivity.class);
                            intent.putExtra("name", dis.getName());
                            break;
                    }
                    intent.putExtra("id", dis.getId());
                    startActivity(intent);
                } else {
                    MessageUtil.showToast(this, getString(R.string.no_permit));
                }
            }
        }
    }

    /**
     * Marks the row as the new mCurrentText and gives it the selected look: white background,
     * selected text colour, a left marker drawable and no padding.
     */
    private void setSelector(TextView currentView) {
        mCurrentText = currentView;
        currentView.setSelected(true);
        currentView.setBackgroundColor(getResources().getColor(R.color.color_white));
        currentView.setTextColor(getResources().getColor(R.color.color_text_selected));
        Drawable drawable = getResources().getDrawable(R.mipmap.juxing1);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        currentView.setCompoundDrawables(drawable, null, null, null);
        currentView.setPadding(0, 0, 0, 0);
    }


    /**
     * Undoes setSelector on mCurrentText: list background, no drawable, title colour and a 5 dp
     * left padding; callers check that mCurrentText is not null.
     */
    private void recoverText() {
        mCurrentText.setBackgroundColor(getResources().getColor(R.color.color_bg));
        mCurrentText.setCompoundDrawables(null, null, null, null);
        mCurrentText.setTextColor(getResources().getColor(R.color.color_title));
        mCurrentText.setPadding(DisplayUtil.dip2px(this, 5), 0, 0, 0);
    }

    /**
     * Copies the children's names into mChildList in order, so a tag position matches the child
     * list index; a category without children leaves no tags.
     */
    private void updateChild(Diseases diseases) {
        mCurrentDisease = diseases;
        List<Diseases> list = diseases.getDiseases();
        mChildList.clear();
        if (list != null && list.size() > 0) {
            for (Diseases dis : list) {
                mChildList.add(dis.getName());
            }
        }
        // The old tag views are removed and a new adapter set, which makes the layout rebuild its
        // tags from mChildList.
        mChildListView.removeAllViews();
        mChildAdapter = newAdapter();
        mChildListView.setAdapter(mChildAdapter);
    }

    private TagAdapter<String> newAdapter() {
        return new TagAdapter<String>(mChildList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Only the displayed text is trimmed; the intents still carry the untrimmed names
                // from Diseases.
                TextView tv = (TextView) getLayoutInflater().inflate(
                        R.layout.normal_text, parent, false);
                tv.setText(s.trim());
                return tv;
            }
        };
    }


    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The tag position indexes mCurrentDisease's children in the order updateChild listed
        // them.
        List<Diseases> diseases = mCurrentDisease.getDiseases();
        if (diseases != null && diseases.size() > 0) {
            Diseases dis = diseases.get(position);
            if (dis.isPermit()) {
                Intent intent;
                switch (mType) {
                    case 6:
                        intent = new Intent(this, DrugAskActivity.class);
                        intent.putExtra("parent", mClassName);
                        intent.putExtra("name", dis.getName());
                        break;
                    case 5:
                        intent = new Intent(this, UseCaseActivity.class);
                        intent.putExtra("name", dis.getName());
                        break;
                    default:
                        intent = new Intent(this, GeneralRecipeActivity.class);
                        intent.putExtra("name", dis.getName());
                        break;

                }
                intent.putExtra("id", dis.getId());
                startActivity(intent);
            } else {
                MessageUtil.showToast(this, getString(R.string.no_permit));
            }
        }
        // Returning true marks the tag click as handled.
        return true;
    }

    private void showSearchResult(View parent) {
        // When the popup is already open, fresh lists and a fresh adapter replace the old ones
        // before the new request, because MyCallBack appends to mSearchResult and mSearchData.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mSearchData = new ArrayList<>();
            mSearchResult = new ArrayList<>();
            mSearchAdapter = new ArrayAdapter<>(this, R.layout.item_search_layout,
                    mSearchData);
            mSearchList.setAdapter(mSearchAdapter);
            isSearch = true;
            connect();
        } else {
            // The first search builds a full-screen popup whose list sends clicks to this
            // activity's onItemClick.
            View view = getLayoutInflater().inflate(R.layout.search_result_list_layout, null);
            mPopWindow = new PopupWindow(view);
            mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the keyboard stay usable while the popup
            // covers the screen.
            mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mSearchList = (ListView) view.findViewById(R.id.search_result_list);
            mSearchList.setOnItemClickListener(this);
            mSearchData = new ArrayList<>();
            mSearchResult = new ArrayList<>();
            mSearchAdapter = new ArrayAdapter<>(this, R.layout.item_search_layout,
                    mSearchData);
            mSearchList.setAdapter(mSearchAdapter);
            // On Android M and older the popup drops down under the search view; on newer releases
            // it is placed at the offset from getTopSize.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                mPopWindow.showAsDropDown(parent);
            } else {
                mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY,
                        0, getTopSize());
            }
            isSearch = true;
            connect();
        }
    }

    /**
     * Adds the theme's action bar height in pixels (-1 if the attribute gives none) to the
     * measured height of the search bar. For example, a 168 px action bar and a 120 px search bar
     * give an offset of 288 px.
     */
    private int getTopSize() {
        TypedValue typedValue = new TypedValue();
        mCurrentActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue,
                true);
        int[] attribute = new int[]{android.R.attr.actionBarSize};
        TypedArray array = mCurrentActivity.obtainStyledAttributes(typedValue.resourceId, attribute);
        int actionbarSize = array.getDimensionPixelSize(0, -1);
        array.recycle();
        int seachHeight = llSearchParent.getMeasuredHeight();
        return actionbarSize + seachHeight;
    }

    /**
     * Handles both the category load and searches; isSearch at response time decides where the
     * list goes, and a response without success only hides the progress.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            String result;
            try {
                result = response.body().string();
                JSONObject object = new JSONObject(result);
                boolean success = object.optBoolean("success");
                if (success) {
                    // Search results are appended to mSearchResult, then every name in it goes
                    // into mSearchData, so both lists stay index-aligned for popup clicks.
                    if (isSearch) {
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            Diseases diseases = new Diseases();
                            JSONObject dis = array.getJSONObject(i);
                            String id = dis.optString("id");
                            String name = dis.optString("name");
                            diseases.setPermit(dis.optBoolean("permit", true));
                            diseases.setId(id);
                            diseases.setName(name);
                            mSearchResult.add(diseases);
                        }
                        for (Diseases diseases : mSearchResult) {
                            mSearchData.add(diseases.getName());
                        }
                        mSearchAdapter.notifyDataSetChanged();
                    } else {
                        JSONArray dataArray = object.getJSONArray("list");
                        // Drug-ask and use-case lists are cached in ConstantValue so later opens
                        // of this screen skip the request; general-recipe lists are not cached.
                        if (6 == mType) {
                            ConstantValue.mAskData = dataArray;
                        } else if (5 == mType) {
                            ConstantValue.mUseCase = dataArray;
                        }
                        setData(dataArray);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }

    /**
     * Connects the search bar: a submitted query is stored and runs a search in the popup;
     * cancelling clears the query and closes the popup if it is open.
     */
    private void initSearch() {
        mSearchLayoutUtil = new SearchLayoutUtil(this, new SearchLayoutUtil.SearchListener() {
            @Override
            public void updateSearch(String content, View parentView) {
                mSearchString = content;
                showSearchResult(parentView);
            }

            @Override
            public void cancelSearch() {
                mSearchString = "";
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
        });
        mSearchLayoutUtil.setSearchHint("请输入疾病名称");
    }
}

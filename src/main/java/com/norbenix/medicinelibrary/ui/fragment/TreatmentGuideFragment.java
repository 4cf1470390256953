/*
 * Shows treatment guides as tabbed pages in a ViewPager and sends search-bar input to whichever
 * page is current. onCreateView inflates the layout, builds the TreatmentAdapter and tabs, then
 * calls initSearch, which needs mView and mAdapter already set. As a Retrofit callback it turns a
 * JSON reply into Treatment objects in mTotalContent and title/time maps in mData. Both lists are
 * created by showSearchResult, so that must run before a reply arrives or a popup row is clicked.
 * Clicking a popup row opens DetailGuideActivity for the Treatment at the same index, and both
 * callback outcomes dismiss the ProgressDialog that showProgress manages.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.TreatmentAdapter;
import com.norbenix.medicinelibrary.entities.Treatment;
import com.norbenix.medicinelibrary.ui.activity.DetailGuideActivity;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TreatmentGuideFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, Callback<ResponseBody> {
    
    /**
     * 数据
     */
    private List<Map<String, String>> mData;
    /**
     * 标题Key
     */
    private final String TITLE_KEY = "title";
    /**
     * 时间Key
     */
    private final String TIME_KEY = "time";
    
    /**
     * 搜索结果列表
     */
    private ListView mSearchList;
    
    /**
     * PopupWindow
     */
    private PopupWindow mPopWindow;
    
    /**
     * 治疗指南列表
     */
    private TreatmentFragment mFragment;

    /**
     * Kept after onCreateView so the search callbacks can ask it for the page currently shown.
     */
    private TreatmentAdapter mAdapter;
    
    /**
     * 加载进度框
     */
    public ProgressDialog dialog;
    
    /**
     * 总数据
     */
    private List<Treatment> mTotalContent;
    
    /**
     * Root view held so initSearch can hand it to SearchLayoutUtil after inflation.
     */
    private View mView;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mView = inflater.inflate(
                R.layout.fragment_treatment_guide, container, false
        );
        // 最新指南与指南分类两页，标题取自treatment_tab
        mAdapter = new TreatmentAdapter(getChildFragmentManager(),
                Arrays.asList(getResources().getStringArray(R.array.treatment_tab)));
        ViewPager pager = (ViewPager) mView.findViewById(R.id.treatment_container);
        pager.setAdapter(mAdapter);
        ((TabLayout) mView.findViewById(R.id.treatment_tabs)).setupWithViewPager(pager);
        // Runs last, since the search callbacks read mAdapter and SearchLayoutUtil receives mView,
        // both set above.
        initSearch();
        return mView;
    }
    
    /**
     * Builds a full-screen popup anchored under view and starts both result lists empty;
     * onResponse and onItemClick depend on the lists created here.
     */
    private void showSearchResult(View view) {
        mTotalContent = new ArrayList<>();
        // Inflated with a null parent because the view becomes the PopupWindow's content rather
        // than part of the fragment's hierarchy.
        View content = LayoutInflater.from(getContext()).inflate(
                R.layout.search_result_list_layout, null
        );
        mPopWindow = new PopupWindow(content);
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mSearchList = (ListView) content.findViewById(R.id.search_result_list);
        mSearchList.setOnItemClickListener(this);
        mData = new ArrayList<>();
        mPopWindow.showAsDropDown(view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only clicks from the popup list are handled. Position i indexes mTotalContent, which
        // onResponse fills in the same order as mData, so row 2 opens the third parsed Treatment.
        if (adapterView.equals(mSearchList)) {
            Treatment treatment = mTotalContent.get(i);
            Intent intent = new Intent(getContext(), DetailGuideActivity.class);
            // DetailGuideActivity receives the guide id under id and its title under name.
            intent.putExtra("id", treatment.getId());
            intent.putExtra("name", treatment.getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The dialog is closed first so it also closes when the reply is unsuccessful or fails to
        // parse.
        showProgress(false);
        if (response.isSuccessful()) {
            try {
                // Expected shape: an object with a boolean success and an array list whose items
                // carry id, publishTime, title, content, illness and medicine; optString yields an
                // empty string for any missing key.
                String json = response.body().string();
                JSONObject object = new JSONObject(json);
                boolean success = object.optBoolean("success");
                if (success) {
                    JSONArray array = object.optJSONArray("list");
                    // A missing or empty list leaves the previous results in place instead of
                    // clearing them.
                    if (array != null && array.length() > 0) {
                        mTotalContent.clear();
                        for (int index = 0; index < array.length(); index++) {
                            Treatment treatment = new Treatment();
                            JSONObject temp = array.getJSONObject(index);
                            treatment.setId(temp.optString("id"));
                            treatment.setTime(temp.optString("publishTime"));
                            treatment.setTitle(temp.optString("title"));
                            treatment.setContent(temp.optString("content"));
                            treatment.setIllness(temp.optString("illness"));
                            treatment.setMedicine(temp.optString("medicine"));
                            mTotalContent.add(treatment);
                        }
                        // mData is rebuilt from mTotalContent so the two lists line up index for
                        // index, each map holding only the title and publish time.
                        mData.clear();
                        for (Treatment t : mTotalContent) {
                            Map<String, String> map = new HashMap<>();
                            map.put(TITLE_KEY, t.getTitle());
                            map.put(TIME_KEY, t.getTime());
                            mData.add(map);
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                // Read and parse errors are only printed; a JSONException partway through the
                // array leaves mTotalContent with the items parsed so far and mData unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A network failure only closes the dialog; earlier results stay as they were.
        showProgress(false);
    }
    
    private void initSearch() {
        new SearchLayoutUtil(getActivity(), mView, new SearchLayoutUtil.SearchListener() {
            @Override
            public void updateSearch(String content, View popView) {
                // 搜索当前页：最新指南按标题，指南分类按名称
                mFragment = (TreatmentFragment) mAdapter.getCurrentFragment();
                // The cast requires the current pager page to be a TreatmentFragment, otherwise a
                // ClassCastException is thrown.
                mFragment.updateSearch(content);
            }

            @Override
            public void cancelSearch() {
                mFragment = (TreatmentFragment) mAdapter.getCurrentFragment();
                // Cancelling sends an empty query only to the page now shown; other tabs receive
                // nothing from this call.
                mFragment.updateSearch("");
            }
        });
    }
    
    /**
     * 展示进度条
     */
    public void showProgress(boolean show) {
        if (show) {
            // A new dialog is created only when none is showing, so repeated show calls do not
            // stack dialogs.
            if (dialog == null ||
                    !dialog.isShowing()) {
                dialog = new ProgressDialog(getContext());
                dialog.setMessage("正在加载 ...");
                dialog.show();
            }
        } else {
            // Hiding does nothing when no dialog exists or it is already closed, which lets
            // onResponse and onFailure call it unconditionally.
            if (dialog != null &&
                    dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}

/*
 * Builds the home screen: a banner carousel, a grid of entry tiles, a horizontal recommendation
 * list and a vertical news list, plus buttons for search, calculator, guide, scan and the drawer.
 * onCreateView inflates the layout and wires the views in initData, which also fires the first
 * recommendation request; it then requests the news list and the banner. The Retrofit callbacks
 * fill the shared collections mKnowledgeList, jsonNewMecine and bannerJson and notify their
 * adapters. Taps route through onClick, onItemClick, onItem and HeaderViewClick, and several are
 * gated by havePermit against the logged-in user's permit string. Pull-to-refresh clears the news
 * array, then requests news and banner again.
 */
package com.norbenix.medicinelibrary.ui.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.FingerpostAdapter;
import com.norbenix.medicinelibrary.adapter.NewMedicineAdapter;
import com.norbenix.medicinelibrary.adapter.RecommendKnowAdapter;
import com.norbenix.medicinelibrary.entities.Knowledge;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.activity.CaptureActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailAdvertisementActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailNewMedicneActivity;
import com.norbenix.medicinelibrary.ui.activity.DetailSuperlMedicineActivity;
import com.norbenix.medicinelibrary.ui.activity.DiseaseTypeActivity;
import com.norbenix.medicinelibrary.ui.activity.GeneralRecipeActivity;
import com.norbenix.medicinelibrary.ui.activity.MainActivity;
import com.norbenix.medicinelibrary.ui.activity.MedicalCalculatorActivity;
import com.norbenix.medicinelibrary.ui.activity.MedicineListActivity;
import com.norbenix.medicinelibrary.ui.activity.MedicineMutualActivity;
import com.norbenix.medicinelibrary.ui.activity.MedicineMutualChildActivity;
import com.norbenix.medicinelibrary.ui.activity.NewMedicineListActivity;
import com.norbenix.medicinelibrary.ui.activity.SeachContentActivity;
import com.norbenix.medicinelibrary.ui.activity.TreatmentGuideActivity;
import com.norbenix.medicinelibrary.utils.AdvanceDecoration;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.widget.MyNestedScrollView;
import com.norbenix.medicinelibrary.widget.RollHeaderView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This instance is the listener for its own adapters, the banner, the scroll view's refresh and a
 * dialog, so every callback runs here and works on these fields.
 */
public class MainContentFragment extends Fragment implements
        FingerpostAdapter.OnItemClickListener, View.OnClickListener, NewMedicineAdapter.OnItemClickListener,
        RollHeaderView.HeaderViewClickListener, MyNestedScrollView.OnRefreshListener, SimpleDialogFragment.DialogListener {

    private View v;
    private RollHeaderView rollView;
    private RecyclerView rlFingerpost;
    private RecyclerView rlNewMedicine;
    private FingerpostAdapter fingerpostAdapter;
    private int[] resId;
    private List<Knowledge> mKnowledgeList;
    private RecyclerView mRecommendView;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private NewMedicineAdapter newMedicineAdapter;
    /**
     * The news request sends this as the page number and nothing changes it, so every refresh
     * fetches page 1.
     */
    private Integer pageIndex = 1;
    private Integer pageSize = 10;
    private ImageView ivSeach;
    private ImageView ivShow;
    private Context mContext;
    // 轮播banner的数据
    private JsonArray bannerJson;
    /**
     * One Intent field is reused and overwritten by each navigation that assigns it.
     */
    private Intent in;
    /**
     * Created once and handed to NewMedicineAdapter. Later code adds to and removes from this same
     * instance, so the adapter sees the changes without being rebuilt.
     */
    private JsonArray jsonNewMecine = new JsonArray();
    // dialog
    public ProgressDialog dialog;
    // scrollview
    private AppBarLayout appBarLayout;
    /**
     * alpha is recomputed on each app bar offset change from the pixel heights below, which
     * initData derives from 230dp and 68dp.
     */
    private float alpha;
    private float imageHeight;
    private float toolbarHeight;
    private float canMoveHeight;
    private MyNestedScrollView scrollView;
    private ImageView ivScan;
    private ProgressBar progress;
    private RecommendKnowAdapter mAdapter;
    private View mLabelLine;
    private View mLabelLayout;
    /**
     * Batch number sent with the recommendation request. It starts at 1, and each tap on "another"
     * increments it before reloading.
     */
    private int mAnother = 1;

    /**
     * Each show creates a new ProgressDialog and stores it in dialog. Hiding dismisses whichever
     * dialog that field currently holds, if it is showing.
     */
    public void showProgress(boolean show) {
        if (show) {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("正在加载 ...");
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before onCreateView, so the adapter built in initData and the network callbacks
        // share this one list instance.
        mKnowledgeList = new ArrayList<>();
    }

    /**
     * Requests the recommendation batch mAnother using the current user's session id, then refills
     * mKnowledgeList in place and notifies mAdapter.
     */
    private void initRecommend() {
        showProgress(true);
        String sessionId = ConstantValue.getUser().getSessionId();
        HttpUtil.getSimpleService()
                .knowledgeList(sessionId, mAnother, 1)
                .enqueue(new BaseCallBack<ResponseBody>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        showProgress(false);
                        try {
                            // The body is read as a string and parsed with org.json. A parse error
                            // or a missing "data" array is caught below and only printed, which
                            // leaves the list unchanged and skips whetherVisible.
                            String json = response.body().string();
                            JSONObject object = new JSONObject(json);
                            boolean success = object.optBoolean("success");
                            String msg = object.optString("msg");
                            if (success) {
                                JSONArray array = object.getJSONArray("data");
                                if (array != null) {
                                    // The list is cleared only when a successful response carries
                                    // a data array. A failed request therefore keeps the previous
                                    // batch on screen.
                                    mKnowledgeList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject o = array.getJSONObject(i);
                                        Knowledge knowledge = new Knowledge();
                                        // The name falls back from "name" to "commonName" to
                                        // "instructionName". For example, an item with an empty
                                        // name and a commonName of "A" is shown as "A".
                                        String name = o.optString("name");
                                        if (TextUtils.isEmpty(name)) {
                                            name = o.optString("commonName");
                                        }
                                        if (TextUtils.isEmpty(name)) {
                                            name = o.optString("instructionName");
                                        }
                                        knowledge.setName(name);
                                        knowledge.setId(o.optString("id"));
                                        knowledge.setType(o.optString("type"));
                                        mKnowledgeList.add(knowledge);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                MessageUtil.showToast(getContext(), msg);
                            }
                            // Called on both the success and failure paths, so the section is
                            // hidden whenever the list ends up empty.
                            whetherVisible();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        showProgress(false);
                        MessageUtil.showLongToast(mContext, message);
                        whetherVisible();
                    }
                });
    }

    /**
     * Only ever sets GONE on the recommend list, its divider and its label. Nothing in this class
     * sets them back to visible.
     */
    private void whetherVisible() {
        if (mKnowledgeList.size() <= 0) {
            mRecommendView.setVisibility(View.GONE);
            mLabelLine.setVisibility(View.GONE);
            mLabelLayout.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // v must be assigned before initData, which looks up every view through it.
        v = inflater.inflate(R.layout.fragment_main, container, false);
        mLabelLayout = v.findViewById(R.id.recommend_label_layout);
        mLabelLine = v.findViewById(R.id.recommend_line);
        // initData runs before the two requests, so the adapters and the progress bar exist before
        // any callback touches them.
        initData();
        requestMedRogressList();
        requestBanner();
        return v;
    }

    /**
     * 请求轮播的数据
     */
    public void requestBanner() {
        // Sends a fixed ctype of "2" as the only query parameter.
        Map<String, String> maps = new HashMap<>();
        maps.put("ctype", "2");
        HttpUtilByW.getHttpService().getAdvertiseList(maps).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A missing body or "list" array returns early, leaving bannerJson and the
                // carousel as they were.
                if (response.body() == null || response.body().getAsJsonArray("list") == null) {
                    return;
                }
                // bannerJson is kept so HeaderViewClick can map a tapped position back to its
                // entry. Each entry must carry an "image" string, or getAsString fails on the
                // null.
                bannerJson = response.body().getAsJsonArray("list");
                List<String> imgUrlList = new ArrayList<>();
                for (int i = 0; i < bannerJson.size(); i++) {
                    imgUrlList.add(bannerJson.get(i).getAsJsonObject().get("image").getAsString());
                }
                if (rollView != null) {
                    rollView.clearDot();
                    rollView.setImgUrlData(imgUrlList);
                }
            }

            // Banner failures are ignored, and the carousel keeps its previous images.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    private void initData() {
        // Overwrites the context captured in onAttach with getContext(), which refers to the same
        // host.
        mContext = getContext();
        // 为你推荐
        mRecommendView = (RecyclerView) v.findViewById(R.id.recommend_knowledge_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecommendView.setLayoutManager(manager);
        // The adapter receives this fragment. onClick has a branch for item_knowledge_layout that
        // reads a Knowledge from the view's tag, and that branch is how taps on these items are
        // handled.
        mAdapter = new RecommendKnowAdapter(mKnowledgeList, this);
        mRecommendView.setAdapter(mAdapter);
        // 初始化数据
        initRecommend();
        TextView anotherButton = (TextView) v.findViewById(R.id.another_recommend);
        anotherButton.setOnClickListener(this);

        ivScan = (ImageView) v.findViewById(R.id.iv_scan);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        // scrollview
        scrollView = (MyNestedScrollView) v.findViewById(R.id.scrollview);
        appBarLayout = (AppBarLayout) v.findViewById(R.id.barlayout);
        ImageView calculatorButton = (ImageView) v.findViewById(R.id.main_calculator);
        ImageView guideButton = (ImageView) v.findViewById(R.id.main_guide);
        ivShow = (ImageView) v.findViewById(R.id.iv_me);
        rollView = (RollHeaderView) v.findViewById(R.id.banner);
        rlFingerpost = (RecyclerView) v.findViewById(R.id.rv_fingerpost);
        rlNewMedicine = (RecyclerView) v.findViewById(R.id.rv_new_medicine);
        ivSeach = (ImageView) v.findViewById(R.id.iv_seach);
        // resId from ConstantValue feeds the tile grid, and onItemClick receives positions into
        // it.
        resId = ConstantValue.resId;
        // With nested scrolling off, both lists scroll as part of MyNestedScrollView instead of on
        // their own.
        rlFingerpost.setNestedScrollingEnabled(false);
        rlNewMedicine.setNestedScrollingEnabled(false);
        rlFingerpost.setHasFixedSize(false);
        rlNewMedicine.setHasFixedSize(false);
        // The tiles are laid out three per row.
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rlFingerpost.setLayoutManager(mGridLayoutManager);
        rlNewMedicine.setLayoutManager(linearLayoutManager);
        fingerpostAdapter = new FingerpostAdapter(resId, getContext(),this);
        rlFingerpost.setAdapter(fingerpostAdapter);
        rlNewMedicine.addItemDecoration(new AdvanceDecoration(mContext,
                OrientationHelper.VERTICAL));
        newMedicineAdapter = new NewMedicineAdapter(jsonNewMecine, mContext, this,0);
        rlNewMedicine.setAdapter(newMedicineAdapter);
        ivSeach.setOnClickListener(this);

        calculatorButton.setOnClickListener(this);
        guideButton.setOnClickListener(this);
        rollView.setOnHeaderViewClickListener(this);
        ivShow.setOnClickListener(this);


        // Both specs are UNSPECIFIED with size 0, so the app bar is measured at its natural size
        // before being handed to the scroll view.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        appBarLayout.measure(w, h);
        // Converts 230dp and 68dp to pixels, rounding by adding 0.5 before truncating. For
        // example, at density 3 this gives 690 and 204.
        scrollView.setHeadView(appBarLayout,
                (int) (getResources().getDisplayMetrics().density * 230.0f + 0.5f),
                (int) (getResources().getDisplayMetrics().density * 68.0f + 0.5f));
        imageHeight = getResources().getDisplayMetrics().density * 230.0f;
        toolbarHeight = getResources().getDisplayMetrics().density * 68.0f;
        // canMoveHeight is the distance the header can collapse. For example, at density 2 it is
        // 460 - 136 = 324 pixels.
        canMoveHeight = imageHeight - toolbarHeight;
        scrollView.setOnRefreshListener(this);
        ivScan.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    rollView.refreshImageViewAlpha(0);
                }else {
                    // verticalOffset is negative while collapsing, so this reduces to |offset| /
                    // canMoveHeight. With canMoveHeight 324, an offset of -162 gives 0.5 and -324
                    // gives 1.0. A fully expanded bar uses 0.
                    alpha = 1.0f- (canMoveHeight - verticalOffset * -1)/canMoveHeight;
                    rollView.refreshImageViewAlpha(alpha);
                }
            }
        });
    }

    /**
     * 请求医学快报
     */
    public void requestMedRogressList() {

        // Requests page pageIndex with a page size of 3, passed directly rather than the pageSize
        // field.
        HttpUtilByW.getHttpService().getMedRogressList(getParams(pageIndex, 3)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The refresh spinner is hidden on every response and on failure.
                progress.setVisibility(View.GONE);
                if (response.isSuccessful() && (response.body() != null) && (response.body().getAsJsonArray("list") != null)) {
                    // addAll appends to the shared array instead of replacing it, so onRefresh
                    // calls clearJson before requesting again.
                    jsonNewMecine.addAll(response.body().getAsJsonArray("list"));
                    if (jsonNewMecine != null) {
                        newMedicineAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both paging values are sent as decimal strings under "pageNo" and "pageSize".
     */
    public Map<String, String> getParams(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        return map;
    }

    //判断是否有相应权限
    private boolean havePermit(int type) {
        // Access is a substring test on the user's permit string. For example, a permit of "1,3,8"
        // allows codes 1, 3 and 8.
        String permit = ConstantValue.getUser().getPermit();
        return permit.contains(String.valueOf(type));
    }

    @Override
    public void onItemClick(int position) {
        // Tile positions are 0-based, and the permit code is position + 1: tile 0 needs "1" and
        // tile 5 needs "6".
        if (!havePermit(position + 1)) {
            MessageUtil.showToast(getContext(), getString(R.string.no_permit));
        } else {
            switch (position) {
                // 药品说明
                case 0:
                    in = new Intent(mContext, MedicineListActivity.class);
                    in.putExtra("type", "toMedicineExplain");
                    startActivity(in);
                    break;
                case 1:
                    in = new Intent(mContext, MedicineListActivity.class);
                    in.putExtra("type", "toSuperMedicineExplain");
                    startActivity(in);
                    break;
                case 2:
                    startActivity(new Intent(getActivity(),MedicineMutualActivity.class));
                    break;
                case 3:
                    // Tiles 3, 4 and 5 open DiseaseTypeActivity with group 4, 5 and 6, again
                    // position + 1.
                    toDiseaseType(4);
                    break;
                case 4:
                    toDiseaseType(5);
                    break;
                case 5:
                    toDiseaseType(6);
                    break;
            }
        }
    }

    /**
     * 进入疾病分组页面
     *
     * @param type 疾病组id
     */
    private void toDiseaseType(int type) {
        Intent intent = new Intent(mContext, DiseaseTypeActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_seach:
                newPanel(SeachContentActivity.class);
                break;
            case R.id.main_calculator:
                // The calculator needs permit code 8 and the guide needs 7. Search, drawer and
                // scan are not gated.
                if (!havePermit(8)) {
                    MessageUtil.showToast(getContext(), getString(R.string.no_permit));
                } else {
                    newPanel(MedicalCalculatorActivity.class);
                }
                break;
            case R.id.main_guide:
                if (!havePermit(7)) {
                    MessageUtil.showToast(getContext(), getString(R.string.no_permit));
                } else {
                    newPanel(TreatmentGuideActivity.class);
                }
                break;
            // The host activity must be MainActivity, or this cast throws ClassCastException.
            case R.id.iv_me:
                ((MainActivity) getActivity()).openDrawer();
                break;
            case R.id.iv_scan:
                // The scanner opens only if camera permission is already granted. Otherwise a
                // request with code 101 is made, and this tap starts nothing.
                if (checkPermission()) {
                    startActivity(new Intent(getActivity(), CaptureActivity.class));
                }
                break;
            case R.id.another_recommend:
                // Incremented before the reload, so the request asks for the next batch.
                mAnother++;
                initRecommend();
                break;
            case R.id.item_knowledge_layout:
                Knowledge knowledge = (Knowledge) v.getTag();
                toAnother(knowledge);
                break;
            default:break;
        }
    }

    private boolean checkPermission() {
        int permissionState = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA}, 101);
            return false;
        }
        return true;
    }

    private void toAnother(Knowledge knowledge) {
        Intent intent;
        // The type must be numeric, or parseInt throws NumberFormatException. Types 1 and 2 both
        // open DetailMedicineActivity, while 3, 6 and 7 share DetailSuperlMedicineActivity with
        // different "type" extras. Any other value opens GeneralRecipeActivity.
        int type = Integer.parseInt(knowledge.getType());
        switch (type) {
            case 1:
                intent = new Intent(getContext(), DetailMedicineActivity.class);
                break;
            case 2:
                intent = new Intent(getContext(), DetailMedicineActivity.class);
                break;
            case 3:
                intent = new Intent(getContext(), DetailSuperlMedicineActivity.class);
                intent.putExtra("type", ConstantValue.SUPER_MEDICINE_TYPE);
                break;
            case 4:
                intent = new Intent(getContext(), MedicineMutualChildActivity.class);
                intent.putExtra("name",knowledge.getName());
                break;
            case 5:
                intent = new Intent(getContext(), GeneralRecipeActivity.class);
                intent.putExtra("state",2);
                break;
            case 7:
                intent = new Intent(getContext(), DetailSuperlMedicineActivity.class);
                intent.putExtra("type", ConstantValue.ASK_TYPE);
                break;
            case 6:
                intent = new Intent(getContext(), DetailSuperlMedicineActivity.class);
                intent.putExtra("type", ConstantValue.CASE_TYPE);
                break;
            default:
                intent = new Intent(getContext(), GeneralRecipeActivity.class);
                break;
        }
        // Every branch receives the name and the id; for type 4 this repeats the same "name"
        // value.
        intent.putExtra("name", knowledge.getName());
        intent.putExtra("id", knowledge.getId());
        startActivity(intent);
    }

    private void newPanel(Class c) {
        Intent intent = new Intent(mContext, c);
        startActivity(intent);
    }

    @Override
    public void onItem( int position,String title, String id, String typeName) {
            // Logs the tapped news item's fields at error level before opening its detail screen.
            Log.e("result", "title:" + title + "id:" + id + "typeName:" + typeName);

            in = new Intent(mContext, DetailNewMedicneActivity.class);
            in.putExtra("name", title);
            in.putExtra("id", id);
            in.putExtra("title", typeName);
            startActivity(in);
    }

    // 全国新药
    @Override
    public void toNewMedicineList(int id) {
        // The id argument is not read; every call opens the same list screen.
        newPanel(NewMedicineListActivity.class);
    }

    @Override
    public void HeaderViewClick(int position) {
        // The position indexes the bannerJson from the last banner response. Entries with neither
        // "address" nor "content" do nothing when tapped.
        JsonObject object = bannerJson.get(position).getAsJsonObject();
        if (object.get("address") != null || object.get("content") != null){
            String id = object.get("id").getAsString();
            in = new Intent(mContext, DetailAdvertisementActivity.class);
            in.putExtra("id",id);
            startActivity(in);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden again by the news callback, on success or failure.
        progress.setVisibility(View.VISIBLE);
        // The array is cleared first because requestMedRogressList appends to it.
        clearJson();
        requestMedRogressList();
        requestBanner();
    }

    public void clearJson(){
        if(jsonNewMecine!=null){
            // Removes from the end backward so earlier indices stay valid. For example, a size of
            // 3 removes indices 2, 1, then 0.
            for (int i = jsonNewMecine.size(); i >0; i--) {
                jsonNewMecine.remove(i-1);
            }
            newMedicineAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPositive() {
        // On the dialog's positive button, opens this app's details page in system settings,
        // addressed by a "package:" URI built from the package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}

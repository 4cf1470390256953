/*
 * Shows the user's point balance above two paged server lists chosen by tab: points goods and the
 * exchange record. It also lets a good be added to the shopping cart. Selecting a tab, pulling to
 * refresh and scrolling to the bottom all set mType and mPage and then request a page of ten
 * items. Adding a good sends a separate cart request. Each request is answered by a MyCallBack,
 * which uses the shared netType flag to tell a list reply from a cart reply. It also compares the
 * mType captured at request time with the current one, so list replies for a tab the user has left
 * are not shown.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.ScoreGoodAdapter;
import com.norbenix.medicinelibrary.decoration.DividerItemDecoration;
import com.norbenix.medicinelibrary.entities.Score;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.utils.AppBarStateChangeListener;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Listens for tab changes, for clicks (the toolbar buttons and the per-item add buttons) and for
 * both refresh layouts; only the SwipeRefreshLayout refresh does any work.
 */
public class MyScoreActivity extends AppCompatActivity implements
        TabLayout.OnTabSelectedListener, View.OnClickListener,
        SwipyRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnRefreshListener {

    private TabLayout mTabLayout;
    private String[] mTypes;
    private NestedScrollView mScrollView;
    private RecyclerView mListView;
    private ScoreGoodAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; the callback clears and appends to it in place and then
     * notifies the adapter.
     */
    private List<Score> mData;
    /**
     * List type sent with every list request; its starting value matches the first tab, so the
     * first load needs no extra setup.
     */
    private String mType = "getScoreGoods";
    /**
     * One-based page of the current list; tab changes and refreshes reset it to 1, page 1 replaces
     * the list and later pages append to it.
     */
    private int mPage = 1;
    private SwipeRefreshLayout mRefreshLayout;
    public ProgressDialog dialog;
    private boolean isFirst = true;
    // 1: list request, 2: add to shopping cart
    private int netType = 1;
    private TextView mScoreView;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarLightMode(this);
        mContext = this;
        setContentView(R.layout.activity_my_score);
        Toolbar titleLayout = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(titleLayout);
        setTitle("");
        ImageButton carButton = (ImageButton) findViewById(R.id.shopping_car);
        carButton.setOnClickListener(this);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The spinner scales in as it moves from offset 0 down to 200 pixels.
        mRefreshLayout.setProgressViewOffset(true, 0, 200);
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mRefreshLayout.setOnRefreshListener(this);


        mScoreView = (TextView) findViewById(R.id.score_num);
        // The balance is read once from the cached user; nothing else in this class updates
        // mScoreView.
        int score = ConstantValue.getUser().getScore();
        mScoreView.setText(String.valueOf(score));

        final TextView titleView = (TextView) findViewById(R.id.title_title);
        final TextView detailView = (TextView) findViewById(R.id.title_right_button);
        detailView.setOnClickListener(this);
        AppBarLayout barLayout = (AppBarLayout) findViewById(R.id.partner_bar_layout);
        barLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Pull-to-refresh is allowed only with the header fully expanded, and the title
                // colors switch only on full collapse, so intermediate states keep white text and
                // refresh disabled.
                mRefreshLayout.setEnabled(State.EXPANDED == state);
                if (state == State.COLLAPSED) {
                    canLoad = true;
                    titleView.setTextColor(getResources().getColor(R.color.color_title));
                    detailView.setTextColor(getResources().getColor(R.color.color_title));
                } else {
                    canLoad = false;
                    titleView.setTextColor(Color.WHITE);
                    detailView.setTextColor(Color.WHITE);
                }
            }
        });
        mScrollView = (NestedScrollView) findViewById(R.id.score_scrollView);
        CollapsingToolbarLayout layout = (CollapsingToolbarLayout) findViewById(R.id.score_head_layout);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The listener is registered before the tabs are added, so when the first added tab
        // becomes selected onTabSelected runs and loads page 1.
        mTabLayout.addOnTabSelectedListener(this);
        mTypes = getResources().getStringArray(R.array.score_type);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTypes[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTypes[1]));
        mTabLayout.setTabTextColors(getResources().getColor(R.color.color_666666), getResources().getColor(R.color.color_text_selected));
        mListView = (RecyclerView) findViewById(R.id.score_list);
        mData = new ArrayList<>();
        mAdapter = new ScoreGoodAdapter(this, mData, this, "getScoreGoods");
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mListView.setLayoutManager(manager);
        mListView.setAdapter(mAdapter);
        mListView.setHasFixedSize(true);
        // The list does not scroll by itself; the enclosing NestedScrollView scrolls, which is why
        // bottom detection is done on that view.
        mListView.setNestedScrollingEnabled(false);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("Scroll", "onScrollChange: scrollY" + scrollY + ",oldScrollY:" + oldScrollY);
                // Bottom is reached when the scroll offset equals content height minus viewport
                // height; for example, with 2400 px of content in a 1600 px view, scrollY 800
                // triggers loadMore.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    loadMore();
                    Log.d("Scroll", "BOTTOM SCROLL");
                }
            }
        });
        mListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }
    /**
     * Resolves the theme's actionBarSize to pixels, returning 0 when the theme does not define it,
     * and recycles the TypedArray after reading.
     */
    public int getToolbarHeight(Context context) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return toolbarHeight;
    }


    /**
     * totalPage is 0 until a list reply arrives, so before that this only shows the no-more-data
     * toast; with totalPage 3, pages 2 and 3 load and the next bottom hit shows the toast.
     */
    private void loadMore() {
        if (mPage < totalPage) {
            mPage++;
            connect();
        } else {
            MessageUtil.showToast(this, "没有更多数据了！");
        }
    }

    /**
     * Marks the pending reply as a list reply and shows a blocking progress dialog that the
     * callback dismisses on success or failure.
     */
    private void connect() {
        netType = 1;
        showProgress(true);
        HttpUtil.getSimpleService().scorePresent(mType, ConstantValue.getUser().getSessionId(), mPage, 10).enqueue(new MyCallBack());
    }

    /**
     * Each show creates a new dialog and stores it in dialog; hide dismisses only the dialog
     * stored there.
     */
    public void showProgress(boolean show) {
        if (show) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在加载 ...");
            dialog.show();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Both tabs start again at page 1; positions other than 0 and 1 change nothing and send no
     * request.
     */
    private void updateData(int position) {
        mPage = 1;
        switch (position) {
            case 0:
                mType = "getScoreGoods";
                connect();
                break;
            case 1:
                mType = "getScoreChangeList";
                connect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateData(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Every menu item is reported as handled, not only home.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_add_delete:
                // The add button's tag must hold its position in mData as an Integer, or the
                // unboxing cast fails.
                int position = (int) v.getTag();
                addGood(position);
                break;
            case R.id.shopping_car:
                Intent intent = new Intent(this, ShopCarActivity.class);
                startActivity(intent);
                break;
            case R.id.title_right_button:
                startActivity(new Intent(this, ScoreDetailActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Uses the item at that position in the currently shown list; netType 2 makes the reply only
     * show the server's message and leaves the list as it is.
     */
    private void addGood(int position) {
        showProgress(true);
        Score score = mData.get(position);
        netType = 2;
        HttpUtil.getSimpleService().addGoodOrLookOrDeleteAddress("addShopCar", ConstantValue.getUser().getSessionId(), score.getId())
                .enqueue(new MyCallBack());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

    }

    @Override
    public void onRefresh() {
        // No progress dialog here; the swipe spinner shows progress and the callback stops it.
        mPage = 1;
        netType = 1;
        HttpUtil.getSimpleService().scorePresent(mType, ConstantValue.getUser().getSessionId(), mPage, 10).enqueue(new MyCallBack());
    }

    /**
     * A new instance is made for every request, so type records the list that was current when the
     * request was sent, while netType and mPage are read from the activity when the reply arrives.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        private final String type = mType; // 发出请求时的列表

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            // Both indicators are cleared before the status check, so an HTTP error code also
            // stops them without any message.
            mRefreshLayout.setRefreshing(false);
            showProgress(false);
            if (response.isSuccessful()) {
                try {
                    String content = response.body().string();
                    JSONObject object = new JSONObject(content);
                    boolean success = object.optBoolean("success");
                    String msg = object.optString("msg");
                    if (success) {
                        if (netType == 1 && type.equals(mType)) { // 切换标签前的回复不再显示
                            totalPage = object.optInt("totalPage");
                            JSONArray array = object.optJSONArray("list");
                            // Page 1 replaces the old rows; later pages are appended to what is
                            // already shown.
                            if (mPage == 1) {
                                mData.clear();
                            }
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.optJSONObject(i);
                                    Score score = new Score();
                                    score.setId(o.optString("id"));
                                    // Goods rows carry their fields at the top level, while
                                    // exchange-record rows nest the good under goodsId and add a
                                    // tracking number, a status string and the order flag.
                                    if (mType.equals("getScoreGoods")) {
                                        score.setPrice(o.optDouble("price"));
                                        score.setScore(o.optInt("score"));
                                        score.setAuthor(o.optString("author"));
                                        score.setName(o.optString("goodsName"));
                                        score.setPhoto(o.optString("photo"));
                                    } else {
                                        // Without a goodsId object an exchange row keeps only its
                                        // id, tracking number, status and order flag.
                                        JSONObject good = o.optJSONObject("goodsId");
                                        if (good != null) {
                                            score.setScore(good.optInt("score"));
                                            score.setAuthor(good.optString("author"));
                                            score.setName(good.optString("goodsName"));
                                            score.setPhoto(good.optString("photo"));
                                        }
                                        score.setTrackNum(o.optString("trackingNum"));
                                        score.setState(o.optString("activeStatusStr"));
                                        score.setOrder(true);
                                    }
                                    mData.add(score);
                                }
                            } else {
                                // An empty or missing list shows a fixed hint on the exchange tab
                                // and the server's message on the goods tab; rows cleared for page
                                // 1 stay cleared.
                                if ("getScoreChangeList".equals(mType)) {
                                    MessageUtil.showToast(MyScoreActivity.this, getString(R.string.no_score_hint));
                                } else {
                                    MessageUtil.showToast(mContext, msg);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else if (netType == 2) {
                            MessageUtil.showToast(mContext, msg);
                        }

                    } else {
                        // A rejected list request empties the list, whatever page was asked for; a
                        // rejected cart request only shows the server's message.
                        if (netType == 1) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        if ("getScoreChangeList".equals(mType) && netType == 1) {
                            MessageUtil.showToast(MyScoreActivity.this, getString(R.string.no_score_hint));
                        } else {
                            MessageUtil.showToast(mContext, msg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            mRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Page count from the latest accepted list reply; loadMore compares mPage against it.
     */
    private int totalPage;
    /**
     * Set true when the header is fully collapsed and false in every other state.
     */
    private boolean canLoad = false;
}

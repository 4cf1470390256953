/*
 * Lists the user's error-correction records page by page and lets the user delete one. Swipes on
 * the SwipyRefreshLayout drive paging: a top swipe reloads page 1, and a bottom swipe loads the
 * next page while page is below totalPage. The list request and the delete request share
 * MyCallBack. The connectType field tells the callback which kind of reply it is parsing, so the
 * request sent last decides how a reply is read.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.MyErrorAdapter;
import com.norbenix.medicinelibrary.entities.MyErrorBean;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class MyErrorActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
	private SwipyRefreshLayout refresh;
	private ListView listView;
	private MyErrorAdapter mErrorAdapter;
	private List<MyErrorBean.ListBean> mData;
	/**
	 * Current page, 1-based. It is set before each request and read again when the reply arrives
	 * to decide whether to clear the list.
	 */
	private int page = 1;
	private final int ROWS = 10;
	/**
	 * Page count from the last list reply. It starts at 1, so a bottom swipe before any reply
	 * shows the no-more-data toast.
	 */
	private int totalPage = 1;
	/**
	 * A single map reused across requests. putParams overwrites the same three keys each time.
	 */
	private Map<String, String> mParams;
	/**
	 * 1 for a list request, 2 for a delete. MyCallBack branches on this value.
	 */
	private int connectType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParams = new HashMap<>();
		setContentView(R.layout.my_information_listview);
		setTitles("我的纠错");
		refresh = (SwipyRefreshLayout) findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.list);
		mData = new ArrayList<>();

	}

	private void getList(){
		// Marks the request as a list load before sending it, so the reply is parsed for rows and
		// totalPage.
		connectType = 1;
		showProgress(true);
		HttpUtil.getSimpleService().getMyError(putParams())
				.enqueue(new MyCallBack());

	}
	private Map<String, String> putParams(){
		// Requires a logged-in user, because the session id is read from ConstantValue.getUser().
		mParams.put("sessionId", ConstantValue.getUser().getSessionId());
		mParams.put("pageNo",String.valueOf(page));
		mParams.put("pageSize", String.valueOf(30));
		return mParams;

	}

	/**
	 * Click handler whose view carries its ListBean as the tag. Only a Button triggers deletion.
	 * The row is removed locally right away without waiting for the server, and the server's reply
	 * only produces a toast.
	 */
	public void clickView(View v){
		MyErrorBean.ListBean bean = (MyErrorBean.ListBean)v.getTag();
		if (v instanceof Button){
			String id = bean.getId();
			connectType = 2;
			HttpUtil.getSimpleService().delete("deleteMyErrorRecovery", ConstantValue.getUser().getSessionId(), id)
					.enqueue(new MyCallBack());
			if (mData.contains(bean)){
				mData.remove(bean);
			}
			mErrorAdapter.notifyDataSetChanged();


		}

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
		// Top swipe restarts at page 1 so the reply replaces the list. Bottom swipe with page 2
		// and totalPage 3 loads page 3; at page 3 it stops the spinner and shows a no-more-data
		// toast instead.
		if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP){
			page = 1;
			getList();
		}else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM){
			if (page < totalPage){
				page ++;
				getList();

			}else{
				refresh.setRefreshing(false);
				MessageUtil.showToast(this, "没有更多数据了！");
			}

		}

	}

	private class MyCallBack extends BaseCallBack<ResponseBody>{
		@Override
		public void onSuccess(Response<ResponseBody> response) {
			showProgress(false);
			refresh.setRefreshing(false);
			try {
				// Reads the body once as text and parses it twice: with Gson into MyErrorBean, and
				// as a JSONObject for totalPage. Any parse error is printed and dropped.
				String json = response.body().string();
				Gson gson = new Gson();
				MyErrorBean bean = gson.fromJson(json, MyErrorBean.class);
				// A delete reply only shows the server's msg and does not touch the list.
				if (connectType == 2){
					MessageUtil.showToast(mCurrentActivity, bean.msg);

				}else{
					JSONObject object = new JSONObject(json);
					totalPage = object.optInt("totalPage");
					List<MyErrorBean.ListBean> beanList = bean.getList();
					// An empty or missing list leaves the existing rows untouched, even on page 1.
					if (beanList != null && beanList.size() > 0){
						if (page == 1){
							mData.clear();
						}
						mData.addAll(beanList);
						mErrorAdapter.notifyDataSetChanged();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		}

		@Override
		public void onFail(String message) {
			// On failure the progress indicator and the refresh spinner both stop, and the message
			// is shown for longer than a normal toast.
			showProgress(false);
			refresh.setRefreshing(false);
			MessageUtil.showLongToast(mCurrentActivity, message);
		}
	}

}

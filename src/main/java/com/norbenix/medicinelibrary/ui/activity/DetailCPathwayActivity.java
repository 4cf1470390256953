/*
 * Lists the national clinical pathway documents for one department and lets each row download its
 * file, or open it once it is present. A single request fetches page 1 with up to 100 entries.
 * Downloads run through DownloadHelperUtil and report progress as broadcasts whose action is the
 * file name. actions and views map each file name to the row label to update, and the receiver is
 * registered with every name collected so far. Files are opened from a download folder inside the
 * external cache directory.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.CPathwatAdapter;
import com.norbenix.medicinelibrary.bean.CPathWayBean;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.DownloadHelperUtil;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.OpenDocUtil;
import com.google.gson.Gson;
import com.yaoxiaowen.download.FileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailCPathwayActivity extends BaseActivity implements CPathwatAdapter.OnItemDownLoadFile{

    private CPathwatAdapter cPathwatAdapter;
    private List<CPathWayBean.ResultBean.ListBean> cpathways;
    private ListView content;
    /**
     * Sent with every request, and replaced in onCreate by the intent's departmentCode extra.
     */
    private String departmentCode = "";
    private Integer pageIndex = 1;
    private String pageSize = "100";
    private List<String> actions;
    /**
     * Maps each file name to the row label that shows that file's download state. The receiver
     * uses it to find the label for each broadcast.
     */
    private Map<String,TextView> views;

    private DownloadHelperUtil downloadHelperUtil;
    private boolean isRegisterBroadcastReceiver = false;
    private File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitles("国家临床路径");
        setContentView(R.layout.activity_cpathway_detail);

        content = (ListView) findViewById(R.id.content);
        cpathways = new ArrayList<>();
        views = new HashMap<>();
        actions = new ArrayList<>();

        downloadHelperUtil = DownloadHelperUtil.getInstance(this);
        cPathwatAdapter = new CPathwatAdapter(cpathways,mCurrentActivity,this,downloadHelperUtil);
        content.setAdapter(cPathwatAdapter);

        departmentCode = getIntent().getStringExtra("departmentCode");
        showProgress(true);
        requestNetwork();
    }

    private void requestNetwork(){
        HttpUtil.getSimpleService().getClinicalPathList(getOptions()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                showProgress(false);
                try {
                    Gson gson = new Gson();
                    String content = response.body().string();
                    CPathWayBean cPathWayBean = gson.fromJson(content,CPathWayBean.class);
                    // Rows are added only when the code is "000000". The adapter is notified even
                    // when no rows came back.
                    if(cPathWayBean.getCode().equals("000000")) {
                        if(cPathWayBean.getResult().getList() != null && cPathWayBean.getResult().getList().size() > 0){
                            cpathways.addAll(cPathWayBean.getResult().getList());
                        }
                        cPathwatAdapter.notifyDataSetChanged();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showProgress(false);
                MessageUtil.showLongToast(mCurrentActivity, "网络请求失败！");
            }
        });
    }

    public Map<String, String> getOptions() {
        Map<String, String> options = new HashMap<>();
        options.put("pageNo",String.valueOf(pageIndex));
        options.put("pageSize",pageSize);
        options.put("searchText","");
        options.put("departmentCode",departmentCode);
        return options;
    }

    @Override
    public void toDownLoadFile(String url, String fileName,TextView tv) {
        // A label reading 查看 (view) marks the file as downloaded, so it is opened from the
        // download folder instead of being fetched again.
        if(tv.getText().toString().equals("查看")){
            startActivity(OpenDocUtil.openFile(new File(getDir(),fileName).toString()));
        }else{
            // Each file name is recorded once. A later tap on the same row starts the download
            // again without adding a second action.
            if(!actions.contains(fileName)){
                actions.add(fileName);
                views.put(fileName,tv);
                requestBroadcastReceiver();
            }
            Log.e("result","url:"+"http://ccdas.example/"+url);
            // The label's current text is passed along with the file name and the address built
            // from the relative url.
            downloadHelperUtil.toDownOneFile(fileName,"http://ccdas.example/"+url,tv.getText().toString());
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive before any row has been mapped to a label.
            if(intent == null || views == null || views.size()<= 0){
                return;
            }
            TextView textView = views.get(intent.getAction());
            FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("yaoxiaowen_download_extra");
            downloadHelperUtil.updateDownInfo(textView,fileInfo,intent.getAction());
        }
    };

    /**
     * 广播接收意图
     */
    private void requestBroadcastReceiver() {
        // Set so that onDestroy unregisters the receiver only if it was registered at least once.
        isRegisterBroadcastReceiver = true;
        IntentFilter filter = new IntentFilter();
        // Builds the filter from every file name seen so far, not only the newest one.
        for(int i = 0; i < actions.size(); i++){
            filter.addAction(actions.get(i));
        }
        registerReceiver(receiver, filter);
    }

    private File getDir(){
        File file;
        // Reuses the cached folder while it still exists. Otherwise it creates a "download" folder
        // under the external cache directory and caches it in dir.
        if(dir != null && dir.exists()){
            file = dir;
        }else{
            dir = new File(getExternalCacheDir(),"download");
            if(!dir.exists()){
                dir.mkdirs();
            }
            file = dir;
        }
        return file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isRegisterBroadcastReceiver){
            unregisterReceiver(receiver);
        }
    }
}

/*
 * Hosts a NoteFragment created with argument 2 and forwards search text from the search box to it.
 * Each search or cancel stores the text and sends it to the fragment's Handler as a Message whose
 * bundle holds it under "name", so the fragment does the actual querying. `back` returns a chosen
 * item's id and name to the caller as the result and closes the screen. `getCurrentFragment`
 * exposes the hosted fragment through CurrentInterface.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.NoteFragment;
import com.norbenix.medicinelibrary.utils.CurrentInterface;
import com.norbenix.medicinelibrary.utils.SearchLayoutUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能：我的笔记-优秀笔记
 */

public class ExcellentNoteActivity extends BaseActivity implements retrofit2.Callback<ResponseBody>, CurrentInterface {

    /**
     * Set in onCreate before the search box is wired up, so `searchMessage` always has a fragment
     * to reach.
     */
    private NoteFragment mFragment;
    private String mSearchString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_note);
        setTitles("优秀笔记");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mFragment = NoteFragment.newInstance(2);
        transaction.add(R.id.excellent_note_container, mFragment);
        transaction.commit();
        initSearch();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
        // Both Retrofit callbacks only hide the progress indicator and read nothing from the
        // response.
        showProgress(false);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        showProgress(false);
    }

    private void searchMessage(){
        // The Handler comes from the fragment, so the search text is handed over through its
        // message queue rather than by a direct method call.
        Handler handler = mFragment.getHandler();
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("name",mSearchString);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 返回所选条目的id和名称
     * @param id the id of the selected item.
     * @param name the name of the selected item.
     */
    public void back(String id,String name){
        Intent intent=new Intent();
        intent.putExtra("id",id);
        intent.putExtra("name",name);
        // Passes RESULT_OK with the id and name extras to the activity that started this one, then
        // finishes so that caller receives them.
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * 初始化搜索框
     */
    private void initSearch(){
        new SearchLayoutUtil(this, new SearchLayoutUtil.SearchListener() {
            @Override
            public void updateSearch(String content, View rootView) {
                mSearchString = content;
                searchMessage();
            }

            @Override
            public void cancelSearch() {
                // Cancelling sends the reset text through the same path, so the fragment gets a
                // message in both cases.
                mSearchString = "";
                searchMessage();
            }
        });
    }

    @Override
    public Fragment getCurrentFragment() {
        return mFragment;
    }
}

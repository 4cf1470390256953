/*
 * All three requests share MyCallback, which uses netType (set just before each call) to decide
 * whether a success reply fills the list, removes a row or ends the screen. updateTotalScore keeps
 * mSumScore and mIds in step with mData after each change to the list.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.ScoreAdapter;
import com.norbenix.medicinelibrary.entities.Address;
import com.norbenix.medicinelibrary.entities.Score;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ShopCarActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mAddressLayout;
    private TextView mHintView;
    private TextView mTotalScoreView;
    private TextView mNameView;
    private TextView mPhoneView;
    private TextView mAddressView;
    private List<Score> mData;
    private ScoreAdapter mAdapter;
    private Address mCurrentAddress;
    private int mDeletePosition;
    private int mSumScore;
    private String mIds;
    private int netType=1;//1.获取列表。2,删除 3,提交兑换
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car);
        setTitles(getString(R.string.present_car));
        mData=new ArrayList<>();
        mAddressLayout = (RelativeLayout) findViewById(R.id.shop_car_layout);
        mAddressLayout.setOnClickListener(this);
        mHintView = (TextView) findViewById(R.id.shop_car_hint);
        mHintView.setOnClickListener(this);
        mTotalScoreView = (TextView) findViewById(R.id.total_score);
        mNameView = (TextView) findViewById(R.id.car_name);
        mPhoneView = (TextView) findViewById(R.id.car_phone);
        mAddressView = (TextView) findViewById(R.id.car_address);
        TextView mConfirm = (TextView) findViewById(R.id.car_confirm);
        mConfirm.setOnClickListener(this);
        ListView mCarList = (ListView) findViewById(R.id.car_list);
        mAdapter = new ScoreAdapter(this,mData, this, "getShopGoodsList");
        mCarList.setAdapter(mAdapter);
        showProgress(true);
        HttpUtil.getSimpleService().goodsAddressList("getShopGoodsList", ConstantValue.getUser().getSessionId()).enqueue(new MyCallback());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.shop_car_layout:
            case R.id.shop_car_hint:
                Intent intent=new Intent(this,AddressListActivity.class);
                startActivityForResult(intent,101);
                break;
            case R.id.car_confirm:
                commitShopCar();
                break;
            case R.id.exchange_add_delete:
                int tag = (int) view.getTag();
                delete(tag);
                break;
        }
    }
    private void commitShopCar(){
        if(mData.size()>0) {
            if (mCurrentAddress == null) {
                MessageUtil.showToast(this, "请选择地址！");
            } else {
                int user_score = ConstantValue.getUser().getScore();
                if (user_score >= mSumScore) {
                    String sesid = ConstantValue.getUser().getSessionId();
                    netType=3;
                    HttpUtil.getSimpleService().commitShopCar(sesid, mCurrentAddress.getId(), String.valueOf(mSumScore), mIds).enqueue(new MyCallback());
                } else {
                    MessageUtil.showToast(this, "积分不足，请多屯一些再来兑换！");
                }
            }
        }else{
            MessageUtil.showToast(this,"购物车为空！");
        }
    }
    private void delete(int position){
        showProgress(true);
        mDeletePosition=position;
        Score exchage = mData.get(position);
        netType=2;
        HttpUtil.getSimpleService().addGoodOrLookOrDeleteAddress("deleteShopGoods", ConstantValue.getUser().getSessionId(), exchage.getShopCarId()).enqueue(new MyCallback());
    }
    private void updateTotalScore(){
        mSumScore=0;
        StringBuilder sb=new StringBuilder();
        for(Score s:mData){
            mSumScore+=s.getScore();
            sb.append(s.getShopCarId()).append(",");
        }
        if(sb.length()>0)sb.deleteCharAt(sb.length()-1);
        mIds=sb.toString();
        mTotalScoreView.setText(String.valueOf(mSumScore));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==101){
            if(data!=null){
                mAddressLayout.setVisibility(View.VISIBLE);
                mHintView.setVisibility(View.GONE);
                mCurrentAddress = (Address)data.getSerializableExtra("name");
                mNameView.setText(mCurrentAddress.getName());
                mPhoneView.setText(mCurrentAddress.getPhone());
                mAddressView.setText(mCurrentAddress.getAddress());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private class MyCallback extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            if(response.isSuccessful()) {
                try {
                String  s = response.body().string();
                JSONObject json = new JSONObject(s);
                boolean scueess = json.optBoolean("success");
                String msg = json.optString("msg");
                if(scueess){
                    if(netType==1) {
                        JSONArray list = json.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj = list.optJSONObject(i);
                                Score score = new Score();
                                score.setId(obj.optString("id"));
                                score.setPrice(obj.optDouble("price"));
                                score.setScore(obj.optInt("score"));
                                score.setAuthor(obj.optString("author"));
                                score.setName(obj.optString("goodsName"));
                                score.setPhoto(obj.optString("photo"));
                                score.setShopCarId(obj.optString("shopCarId"));
                                mData.add(score);
                            }
                            mAdapter.notifyDataSetChanged();
                            updateTotalScore();
                        }
                    }else if(netType==2) {
                        mData.remove(mDeletePosition);
                        mAdapter.notifyDataSetChanged();
                        updateTotalScore();
                        MessageUtil.showToast(mCurrentActivity, msg);
                    }else if(netType==3) {
                        MessageUtil.showToast(mCurrentActivity, msg);
                        finish();
                    }
                }else{
                    MessageUtil.showToast(mCurrentActivity, msg);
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
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }
}

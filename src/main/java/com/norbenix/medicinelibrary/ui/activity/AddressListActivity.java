/*
 * Shows the user's delivery addresses and lets them add, edit, delete or pick one. Each time the
 * screen resumes, it reloads the list from the server. Row delete and edit buttons route into
 * onClick by their ids, with the row's data taken from the view tag. Tapping a row returns that
 * Address to the calling screen with result code 101. Loading and deleting share one callback
 * class, and netType tells it which reply it is handling.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.adapter.AddressAdapter;
import com.norbenix.medicinelibrary.entities.Address;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 收货地址列表
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<Address> mData;
    private AddressAdapter mAdapter;
    /**
     * Read by MyCallBack when a reply arrives, so it must be set before each request is enqueued.
     */
    private int netType = 1; // 数据请求类型: 1获取收货地址列表，2删除收货地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        setTitles(getString(R.string.receive_info));

        Button addButton = (Button) findViewById(R.id.add_address_button);
        addButton.setOnClickListener(this);
        mData = new ArrayList<>();
        mAdapter = new AddressAdapter(mData, this);
        ListView listView = (ListView) findViewById(R.id.address_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading in onResume also refreshes the list after returning from AddAddressActivity,
        // whether the user added or edited an address.
        super.onResume();
        // 从服务器获取收货地址数据
        showProgress(true);
        netType = 1; // 网络请求类型为获取收货地址列表
        HttpUtil.getSimpleService().goodsAddressList("getReceiveAddressList", ConstantValue.getUser().getSessionId()).enqueue(new MyCallBack());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_address_button: //添加收货地址
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.item_address_delete: // 删除收货地址
                this.deleteAddress(view);
                break;
            case R.id.item_address_edit: // 编辑收货地址
                this.editAddress(view);
                break;
            default:
                break;
        }
    }

    /**
     * 编辑收货地址
     */
    private void editAddress(View view) {
        // The edit button's tag holds the address id as a String, while the delete button's tag
        // holds the whole Address.
        String id = (String) view.getTag();
        Intent intent = new Intent(this, AddAddressActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * 删除收货地址
     */
    private void deleteAddress(View view) {
        // The row is removed from the list before the server replies, and it stays removed even if
        // the delete fails.
        Address address = (Address) view.getTag();
        mData.remove(address);
        mAdapter.notifyDataSetChanged();

        // 提交到服务器删除地址
        netType = 2;
        HttpUtil.getSimpleService().addGoodOrLookOrDeleteAddress("deleteReceiveAddress", ConstantValue.getUser().getSessionId(),
                address.getId()).enqueue(new MyCallBack());
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            try {
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                boolean success = jsonObject.optBoolean("success");
                String message = jsonObject.optString("msg");
                if (success) {
                    // A delete reply only shows its message. Any other successful reply is parsed
                    // as the address list.
                    if (netType == 2) { // 删除地址之后返回消息
                        MessageUtil.showToast(mCurrentActivity, message);
                    } else {
                        parseResult(jsonObject);
                    }
                } else {
                    MessageUtil.showToast(mCurrentActivity, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }

    private void parseResult(JSONObject result) throws JSONException {
        // A missing or empty list returns early and leaves the current entries in place.
        JSONArray array = result.optJSONArray("list");
        if (array == null || array.length() <= 0) {
            return;
        }
        mData.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.getJSONObject(i);
            Address address = new Address();
            address.setAddress(data.optString("detailAddress"));
            // The server's district field is stored as the address's city.
            address.setCity(data.optString("district"));
            address.setId(data.optString("id"));
            address.setPhone(data.optString("phone"));
            address.setEmail(data.optString("email"));
            address.setPostCode(data.optString("postCode"));
            address.setName(data.optString("consigneeName"));
            mData.add(address);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击收货地址条目返回到前面的界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selected Address goes back under the extra key name with result code 101, and the
        // screen closes.
        Intent intent = new Intent();
        Address address = mData.get(position);
        intent.putExtra("name", address);
        setResult(101, intent);
        finish();
    }
}

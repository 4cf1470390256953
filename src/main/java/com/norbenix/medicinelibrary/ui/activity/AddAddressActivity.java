/*
 * Edits one delivery address for the current session. It creates a new address, or loads and
 * updates an existing one when started with an "id" extra. onCreate picks the mode and, in edit
 * mode, first fetches the saved detail to fill the form. Saving checks inputs in a fixed order,
 * builds a form map and submits it. One callback class serves both requests and uses netType to
 * tell a detail load from a save.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.ProvinceDialogs;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.Validator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener,
        ProvinceDialogs.ProvinceCallBack {

    private EditText mNameView, mPhoneView, mDetailAddressView, mEmailView, mPostCodeView;
    private TextView mCityView;
    /**
     * Action name sent to the server; it switches to the update action when an id is supplied.
     */
    private String mType = "addReceiveAddress";
    private String mId;
    /**
     * 1 means the pending request is a save and 2 means the detail load. MyCallBack reads it to
     * choose between filling the form and closing the screen.
     */
    private int netType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        setTitles(getString(R.string.add_address_title));
        TextView confirmButton = getRightButton();
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(getString(R.string.save));
        confirmButton.setOnClickListener(this);
        mNameView = (EditText) findViewById(R.id.user_name);
        setEmojiFilter(mNameView);
        mPhoneView = (EditText) findViewById(R.id.user_phone);
        mDetailAddressView = (EditText) findViewById(R.id.detail_address);
        setEmojiFilter(mDetailAddressView);
        mEmailView = (EditText) findViewById(R.id.user_email);
        mPostCodeView = (EditText) findViewById(R.id.post_code);
        mCityView = (TextView) findViewById(R.id.user_city);
        RelativeLayout cityView = (RelativeLayout) findViewById(R.id.choose_city);
        cityView.setOnClickListener(this);
        mId = getIntent().getStringExtra("id");
        // An absent or empty id both mean add mode, so no detail request is made.
        if (mId != null && mId.length() > 0) {
            mType = "updateReceiveAddress";
            netType = 2;
            HttpUtil.getSimpleService().addGoodOrLookOrDeleteAddress("getReceiveAddressDetail",
                    ConstantValue.getUser().getSessionId(), mId).enqueue(new MyCallBack());
        }
    }

    /**
     * Rejects a whole insertion if any character in it falls in the matched ranges. Typing or
     * pasting "ab" plus an emoji inserts nothing, because returning "" replaces the entire
     * inserted text, while returning null keeps it unchanged.
     */
    public void setEmojiFilter(EditText et) {
        InputFilter emojiFilter = new InputFilter() {
            Pattern pattern = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\\u2600-\\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) return "";
                return null;
            }
        };
        et.setFilters(new InputFilter[]{emojiFilter});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_button:
                addAddress();
                break;
            case R.id.choose_city:
                ProvinceDialogs branchDialog = ProvinceDialogs.newInstance();
                branchDialog.show(getSupportFragmentManager());
                break;
        }
    }

    private void addAddress() {
        Map<String, String> options = new HashMap<>();
        String name = mNameView.getText().toString();
        String phone = mPhoneView.getText().toString();
        String address = mDetailAddressView.getText().toString();
        String email = mEmailView.getText().toString();
        String code = mPostCodeView.getText().toString();
        String city = mCityView.getText().toString();
        // Checks stop at the first failure and show one toast, in this order: name, phone, region,
        // detail address of at least 5 characters, then email. For example, a 4-character address
        // is rejected even when the email is also invalid, and only the address message appears.
        if (name.length() <= 0) {
            MessageUtil.showToast(this, "收货人不能为空！");
        } else if (!Validator.isMobile(phone)) {
            MessageUtil.showToast(this, "手机格式不正确，请重新输入！");
        } else if (city.length() <= 0) {
            MessageUtil.showToast(this, "请选择所在地区！");
        } else if (address.length() < 5) {
            MessageUtil.showToast(this, "详细地址不能少于5个字！");
        } else if (!Validator.isEmail(email)) {
            MessageUtil.showToast(this, "邮箱格式不正确，请重新输入！");
        } else {
            // Postcode is optional. Empty text is left out of the form, while non-empty text must
            // pass Validator.isPostCode or saving stops.
            if (code.length() > 0) {
                if (Validator.isPostCode(code)) options.put("postCode", code);
                else {
                    MessageUtil.showToast(this, "邮编格式不正确，请重新输入！");
                    return;
                }
            }
            String sessionId = ConstantValue.getUser().getSessionId();
            options.put("sessionId", sessionId);
            options.put("consigneeName", name);
            options.put("phone", phone);
            options.put("email", email);
            options.put("district", city);
            options.put("detailAddress", address);
            // The id is sent only in update mode, telling the server which record to change.
            if (mType.equals("updateReceiveAddress")) options.put("id", mId);
            // Reset to 1 so the reply closes the screen, even after an edit-mode detail load set
            // it to 2.
            netType = 1;
            HttpUtil.getSimpleService().addEditAddress(mType, options).enqueue(new MyCallBack());
        }
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            try {
                String json = response.body().string();
                JSONObject object = new JSONObject(json);
                boolean success = object.optBoolean("success");
                String msg = object.optString("msg");
                if (success) {
                    // With netType 2 the reply holds the saved record and fills the form.
                    // Otherwise a save succeeded, so its message is shown and the screen closes.
                    if (netType == 2) parseResult(object);
                    else {
                        MessageUtil.showToast(mCurrentActivity, msg);
                        finish();
                    }
                } else MessageUtil.showToast(mCurrentActivity, msg);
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

    private void parseResult(JSONObject object) throws JSONException {
        // Reads the nested "detail" object; missing string fields come back as empty strings
        // through optString.
        JSONObject o = object.optJSONObject("detail");
        mDetailAddressView.setText(o.optString("detailAddress"));
        mNameView.setText(o.optString("consigneeName"));
        String district = o.optString("district");
        // An empty district leaves the field and its drawables unchanged. A value replaces them,
        // the same way onWheelFinish does after a pick.
        if (district.length() > 0) {
            mCityView.setText(district);
            mCityView.setCompoundDrawables(null, null, null, null);
        }
        mPhoneView.setText(o.optString("phone"));
        mEmailView.setText(o.optString("email"));
        mPostCodeView.setText(o.optString("postCode"));
    }

    @Override
    public void onWheelFinish(String province, String city) {
        mCityView.setText(city);
        mCityView.setCompoundDrawables(null, null, null, null);
    }
}

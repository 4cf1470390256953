/*
 * Shows and edits the signed-in user's profile: nickname, phone, email, company, job, city, sex,
 * career and head picture. On create it fills the form from the cached User, or fetches it from
 * the server when none is cached. A new head picture comes from the camera or a picker, after a
 * permission check, and is compressed into the cache. Confirming validates the form and sends
 * everything as a multipart request. The shared connectType field tells the one callback class
 * which request answered: 2 loads, 1 saves, and 3 reloads after a save and then closes the screen.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.fragment.ProvinceDialogs;
import com.norbenix.medicinelibrary.ui.fragment.SimpleDialogFragment;
import com.norbenix.medicinelibrary.utils.CircleTransform;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.ImageUtil;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StatusBarUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;
import com.norbenix.medicinelibrary.utils.Validator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 个人信息界面
 */

public class UserInformationActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        RadioGroup.OnCheckedChangeListener,
        ProvinceDialogs.ProvinceCallBack, SimpleDialogFragment.DialogListener {
    private static final String TAG = "UserInformationActivity";
    private ImageView mBackGround;
    private TextView mModifyUserInformation;
    private EditText mUserName;
    private EditText mUserPhone;
    private TextView mUserCity;
    private TextView mTitle;
    private EditText mUserEmail;
    private EditText mUserCompany;
    private EditText mUserJob;
    private ImageView mUserHead;
    Spinner mCareerView;
    private RadioGroup mSexGroup;
    private Toolbar mToolbar;
    private RequestBody mRequestBody;
    private File filePhoto;
    private RadioButton mMaleButton;
    private RadioButton mFemaleButton;
    private String mRegisterType;
    private String mSystemName;
    private TextView mSystemNameView;
    private View mPopView;
    private PopupWindow mWindow;
    private Map<String, String> mParams;
    /**
     * Selects how MyCallBack handles the next success: 1 after a save, 2 after the first load, 3
     * after the reload that follows a save; it must be set before each enqueue.
     */
    private int connectType = 1;
    /**
     * Sex code sent on save, 1 for male and 2 for female, kept current by onCheckedChanged.
     */
    private int sex = 1;
    /**
     * Career code sent as "itype"; it is the spinner position plus one, so position 0 is sent as
     * 1.
     */
    private int career = 1;

    /**
     * Source paths of the chosen pictures, index-aligned with listImageCache, which holds the
     * compressed copy written for each.
     */
    private ArrayList<String> listPictureUrls;
    private ArrayList<String> listImageCache;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int TAKE_PICTURE = 1;
    private final int LOCAL_PICTURE = 2;

    /**
     * Output location given to the camera; onActivityResult reads it back because the capture
     * result carries no path.
     */
    private Uri imageUri;

    /**
     * Multipart parts for the save request; it is kept across saves, so a picture part once added
     * stays in later saves.
     */
    private Map<String, RequestBody> mParamsRequest;

    /**
     * Permissions checked before the picture chooser opens; the denied ones go into
     * mDenyPermission.
     */
    private String[] mPerms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private List<String> mDenyPermission;

    public ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarLightMode(this);
        setContentView(R.layout.activity_user_infomation);
        if (savedInstanceState != null) { // 拍照期间界面被重建
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        mParams = new HashMap<>();
        mSystemNameView = (TextView) findViewById(R.id.system_name);
        mParamsRequest = new HashMap<>();
        mCareerView = (Spinner) findViewById(R.id.career_list);
        mCareerView.setOnItemSelectedListener(this);
        mBackGround = (ImageView) findViewById(R.id.blur_bg);
        mModifyUserInformation = (TextView) findViewById(R.id.publish);
        mModifyUserInformation.setText("确认");
        mModifyUserInformation.setOnClickListener(this);
        mUserName = (EditText) findViewById(R.id.user_name);
        mUserPhone = (EditText) findViewById(R.id.user_phone);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("");
        mUserEmail = (EditText) findViewById(R.id.user_mail);
        mUserCity = (TextView) findViewById(R.id.user_city);
        mUserCity.setOnClickListener(this);
        mUserCompany = (EditText) findViewById(R.id.user_company);
        mUserJob = (EditText) findViewById(R.id.user_job);
        mUserHead = (ImageView) findViewById(R.id.user_head);
        mUserHead.setOnClickListener(this);
        mToolbar = (Toolbar) findViewById(R.id.user_toolbar);
        setTitle("");
        setSupportActionBar(mToolbar);
        mMaleButton = (RadioButton) findViewById(R.id.male);
        mFemaleButton = (RadioButton) findViewById(R.id.female);
        mSexGroup = (RadioGroup) findViewById(R.id.sex_group);
        mSexGroup.setOnCheckedChangeListener(this);
        User user = ConstantValue.getUser();
        if (user == null) {
            connectType = 2;
            // No cached user, so the profile is fetched; connectType 2 makes the callback fill the
            // form from the reply.
            HttpUtil.getSimpleService().getUserInformation(putParams()).enqueue(new MyCallBack());
        } else {
            setUserInfo(user);
        }
    }

    /**
     * Returns true only when every permission in mPerms is granted; otherwise it asks for the
     * missing ones and returns false, so the caller opens nothing this time and the user must tap
     * the head again.
     */
    private boolean checkPermission() {
        mDenyPermission = new ArrayList<>();
        for (String perm : mPerms) {
            int p = ContextCompat.checkSelfPermission(this, perm);
            if (p != PackageManager.PERMISSION_GRANTED) {
                mDenyPermission.add(perm);
            }
        }
        if (mDenyPermission.size() > 0) {
            requestPermission();
            return false;
        } else {
            return true;
        }
    }

    private void requestPermission() {
        // Asks only for the permissions found missing; code 101 is matched in
        // onRequestPermissionsResult.
        String[] perms = mDenyPermission.toArray(new String[mDenyPermission.size()]);
        ActivityCompat.requestPermissions(this, perms, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            List<String> denied = new ArrayList<>();
            // permissions and grantResults are parallel arrays, so index i pairs each name with
            // its result.
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(perm);
                }
            }
            // If anything was refused, a dialog is shown; its positive action is onPositive, which
            // opens this app's system settings page.
            if (!denied.isEmpty()) {
                SimpleDialogFragment fragment = new SimpleDialogFragment();
                fragment.show(getFragmentManager(), "permission");
            }
        }
    }

    /**
     * Copies each User field into its view; setting a radio button or the spinner fires the
     * listeners, which updates the sex and career fields the same way a user edit would.
     */
    private void setUserInfo(User user) {
        mSystemName = user.getUserName();
        mSystemNameView.setText(mSystemName);
        mRegisterType = user.getRegistType();
        int sex = user.getSex();
        if (1 == sex) {
            mMaleButton.setChecked(true);
        } else {
            mFemaleButton.setChecked(true);
        }
        mUserName.setText(user.getNickname());
        mUserPhone.setText(user.getPhone());
        mUserEmail.setText(user.getEmail());
        mUserCompany.setText(user.getCompany());
        mUserJob.setText(user.getPosition());
        mUserCity.setText(user.getCity());
        // Server role types start at 1 and spinner positions at 0: role type 3 selects position 2,
        // and onItemSelected then sets career back to 3; a type of 0 or less selects position 0.
        int type = 0;
        if (user.getRoleType() > 0) {
            type = user.getRoleType() - 1;
        }
        mCareerView.setSelection(type);
        String photo = user.getPhoto();
        // The blurred background is loaded only when a photo URL exists.
        if (photo != null && photo.length() > 0) {
            Glide.with(this).load(photo).bitmapTransform(new BlurTransformation(this, 25)).into(mBackGround);
        } else {
            // A missing photo becomes a non-empty placeholder path so Picasso is still called;
            // when it cannot load, the default head image set as the error drawable is shown.
            photo = "photo";
        }
        Picasso.with(this).load(photo).transform(new CircleTransform()).resize(90, 90).placeholder(R.mipmap.morentouxiang).error(R.mipmap.morentouxiang).into(mUserHead);
    }

    /**
     * Writes the current session id into the reused mParams map and returns that map as the query
     * for fetching the profile.
     */
    private Map<String, String> putParams() {
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        return mParams;
    }

    /**
     * 选择头像
     *
     * @param view
     */
    private void selectPhoto(View view) {
        // Builds a full-screen, focusable popup whose three buttons use this activity's onClick,
        // so onClick handles them by id.
        mPopView = LayoutInflater.from(this).inflate(R.layout.select_picture_pop, null);
        Button cameraButton = (Button) mPopView.findViewById(R.id.select_picture_camera);
        Button albumButton = (Button) mPopView.findViewById(R.id.select_picture_album);
        Button cancelButton = (Button) mPopView.findViewById(R.id.select_picture_cancel);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        mWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.AnimBottom);
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch released above the top of the bottom panel counts as a tap outside it
                // and closes the popup.
                int height = mPopView.findViewById(R.id.select_picture_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        mWindow.dismiss();
                    }
                }
                // Returning false lets the touch continue to the popup's views, so its buttons
                // still get their clicks.
                return false;
            }
        });
        mWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish:
                updateInfo();
                break;
            case R.id.select_picture_album:
                selectLocalPicture();
                // The popup is dismissed after the picker or camera is started; both return
                // through onActivityResult.
                mWindow.dismiss();
                break;
            case R.id.select_picture_camera:
                runCamera();
                mWindow.dismiss();
                break;
            case R.id.select_picture_cancel:
                mWindow.dismiss();
                break;
            case R.id.user_city:
                ProvinceDialogs branchDialog = ProvinceDialogs.newInstance();
                // The chosen city returns through onWheelFinish.
                branchDialog.show(getSupportFragmentManager());
                break;
            case R.id.user_head:
                // The chooser opens only when the permissions are already granted; otherwise
                // checkPermission has just requested them.
                if (checkPermission()) {
                    selectPhoto(mUserHead);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开摄像机
     */
    private void runCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image to this file URI instead of returning a thumbnail.
        imageUri = getOutputMediaFileUri();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 创建一个文件大的路径，存储照片
     *
     * @return 返回创建路径。返回null时，则没有创建成功
     */
    protected Uri getOutputMediaFileUri() {
        // Captures go into a captures folder under the cache path; null is returned only when that
        // folder cannot be created.
        File mediaStorageDir = new File(ConstantValue.getCachePath() + "/captures");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("GetPicture", "没有创建缓存文件件");
                return null;
            }
        }
        // The file is named IMG_ plus the current time to the second, pattern yyyyMMdd_HHmmss.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return Uri.fromFile(mediaFile);
    }

    private void selectLocalPicture() {
        Intent intentGetPic = new Intent(this, SelectPictureActivity.class);
        // Limits the picker to one picture.
        intentGetPic.putExtra("intent_max_num", 1);
        startActivityForResult(intentGetPic, LOCAL_PICTURE);
    }

    private void updateInfo() {
        String name = mUserName.getText().toString();
        String email = mUserEmail.getText().toString();
        String company = mUserCompany.getText().toString();
        String position = mUserJob.getText().toString();
        // The nickname must be 1 to 10 characters; the error message stops the save before
        // anything is sent.
        if (name.length() < 1 || name.length() > 10) {
            MessageUtil.showToast(this, "昵称为1-10个字符！");
            return;
        }
        String phone = mUserPhone.getText().toString();
        // Phone and email are optional: each is checked only when StringUtil.isValid accepts it,
        // and a value that fails is rejected with a message.
        if (StringUtil.isValid(phone)) {
            if (!Validator.isMobile(phone)) {
                MessageUtil.showLongToast(this, "请输入正确的手机号！");
                return;
            }
        }
        if (StringUtil.isValid(email)) {
            if (!Validator.isEmail(email)) {
                MessageUtil.showToast(this, "邮箱格式不正确，请重新输入！");
                return;
            }
        }
        if (mRequestBody != null) {
            mParamsRequest.put("pic\";filename=\"" + filePhoto.getName(), mRequestBody);
        }
        mParamsRequest.put("sex", toRequestBody(String.valueOf(sex)));
        User user = ConstantValue.getUser();
        String sessionId = user.getSessionId();
        // Without a session id the save stops here, after the picture and sex parts are already in
        // the map.
        if (sessionId == null) return;
        mParamsRequest.put("phone", toRequestBody(phone));
        mParamsRequest.put("sessionId", toRequestBody(sessionId));
        mParamsRequest.put("nickname", toRequestBody(name));
        mParamsRequest.put("user_name", toRequestBody(mSystemName));
        mParamsRequest.put("email", toRequestBody(email));
        mParamsRequest.put("city", toRequestBody(mUserCity.getText().toString()));
        mParamsRequest.put("workUnit", toRequestBody(company));
        mParamsRequest.put("position", toRequestBody(position));
        // The note, notice and collection settings are not edited here; the cached user's values
        // are sent back as they were.
        mParamsRequest.put("opennote", toRequestBody(String.valueOf(user.getOpenNote())));
        mParamsRequest.put("opennotice", toRequestBody(String.valueOf(user.getOpenNotice())));
        mParamsRequest.put("opencollection", toRequestBody(String.valueOf(user.getOpenCollection())));
        mParamsRequest.put("itype", toRequestBody(String.valueOf(career)));
        // Marks the request as a save, so a successful reply triggers a reload through the same
        // callback.
        connectType = 1;
        showProgress(true);
        HttpUtil.getSimpleService().changeUserInformation(mParamsRequest).enqueue(new MyCallBack());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns another result code and changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    listPictureUrls = new ArrayList<>();
                    listImageCache = new ArrayList<>();
                    // The camera result gives no path, so the URI chosen in runCamera is read back
                    // as a file path.
                    listPictureUrls.add(imageUri.getPath().toString());
                    listImageCache.add(getImageChacheUrl());
                    // Camera shots are compressed with the rotate flag set and picker images
                    // without it, each into its own cache file.
                    compressPictrues(listPictureUrls, true, listImageCache);
                    showPicture();
                    break;
                case LOCAL_PICTURE:
                    listPictureUrls = new ArrayList<>();
                    listImageCache = new ArrayList<>();
                    // The picker returns its choice as a serializable list of paths; each path
                    // gets its own cache file.
                    ArrayList<String> listTemp = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    for (int i = 0; i < listTemp.size(); i++) {
                        listPictureUrls.add(listTemp.get(i));
                        listImageCache.add(getImageChacheUrl());
                        Log.i("pic_url", "=======url:" + listPictureUrls.get(i));
                    }
                    compressPictrues(listPictureUrls, false, listImageCache);
                    showPicture();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the first compressed picture as the round head and blurred background, then keeps it
     * as filePhoto and mRequestBody, which updateInfo adds to the next save.
     */
    private void showPicture() {
        String url = listImageCache.get(0);
        String path = "file://" + url;
        Picasso.with(this).load(path).transform(new CircleTransform()).resize(90, 90).placeholder(R.mipmap.morentouxiang).error(R.mipmap.morentouxiang).into(mUserHead);
        Glide.with(this).load(path).bitmapTransform(new BlurTransformation(this, 25)).into(mBackGround);
        filePhoto = new File(url);
        mRequestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), filePhoto);
    }

    /**
     * Compresses each source into the cache path at the same index, so both lists must have the
     * same length.
     */
    private void compressPictrues(ArrayList<String> listPictureUrls, boolean isRotate, ArrayList<String> listImageCache) {
        for (int i = 0; i < listPictureUrls.size(); i++) {
            ImageUtil.compressImage(listPictureUrls.get(i), isRotate, listImageCache.get(i));
        }
    }

    public String getImageChacheUrl() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Random rand = new Random();
        // A random prefix from 0 to 9999 sits before the timestamp, so for 42 the name is 42IMG_
        // plus the timestamp plus .jpg; files made in the same second then differ unless the
        // random numbers also match.
        int randomInt = rand.nextInt(10000);
        File mediaFile = new File(ConstantValue.getCachePath() + File.separator + randomInt + "IMG_" + timeStamp + ".jpg");
        return mediaFile.toString();
    }

    private RequestBody toRequestBody(String value) {
        // Every text field is sent as its own text/plain part of the multipart save.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), value);
        return body;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button acts like the back button.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        career = position + 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.female:
                // Codes match setUserInfo: 1 is male, 2 is female, and any other id falls back to
                // 1.
                sex = 2;
                break;
            case R.id.male:
                sex = 1;
                break;
            default:
                sex = 1;
                break;
        }
    }

    @Override
    public void onWheelFinish(String province, String city) {
        // Only the city is kept; the province is dropped.
        mUserCity.setText(city);
    }

    @Override
    public void onPositive() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI for this app makes the settings screen open on its details page, where
        // denied permissions can be granted.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Handles replies to all three requests; which branch runs depends on connectType at the time
     * the reply arrives.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            // The progress dialog is closed first on every reply; after the first load no dialog
            // was opened, so this does nothing.
            showProgress(false);
            try {
                String json = response.body().string();
                Log.d("BaseCallBack", "onResponse: json:" + json);
                JSONObject object = new JSONObject(json);
                // A missing "success" reads as false and a missing "msg" as empty, so such replies
                // end in the error toast.
                boolean success = object.optBoolean("success");
                String msg = object.optString("msg");
                if (success) {
                    if (connectType == 2) {
                        // The "user" object is parsed into the cached User, which is stored again
                        // and shown in the form.
                        JSONObject o = object.getJSONObject("user");
                        User user = ConstantValue.getUser();
                        user.parserUser(o);
                        ConstantValue.setUser(user);
                        setUserInfo(user);
                    } else if (connectType == 1) {
                        MessageUtil.showToast(UserInformationActivity.this, "修改信息成功");
                        // After a save the profile is fetched again, so the cached user matches
                        // what the server stored.
                        connectType = 3;
                        HttpUtil.getSimpleService().getUserInformation(putParams()).enqueue(new MyCallBack());
                    } else if (connectType == 3) {
                        JSONObject o = object.getJSONObject("user");
                        User user = ConstantValue.getUser();
                        user.parserUser(o);
                        ConstantValue.setUser(user);
                        // The reload after a save only updates the cache and then closes the
                        // screen.
                        finish();
                    }
                } else {
                    MessageUtil.showToast(UserInformationActivity.this, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            MessageUtil.showLongToast(UserInformationActivity.this, message);
        }
    }

    /**
     * Each show creates a new dialog and keeps only the newest, so hiding closes just that one and
     * only if it is still showing.
     */
    public void showProgress(boolean show) {
        if (show) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在加载 ...");
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}

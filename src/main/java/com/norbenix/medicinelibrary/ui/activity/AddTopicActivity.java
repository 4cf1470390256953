/*
 * Lets the user compose a topic with a theme, an introduction and a cover picture, then posts it
 * to the server. A bottom popup starts either the camera or a picture-selection screen. The chosen
 * file is compressed into cache files and handed to the system crop action, and the returned
 * bitmap is saved, shown and uploaded straight away. The upload reply fills imageUrl, which
 * commitTopic later sends as the photo field. Both requests share one callback class that tells
 * them apart by connectType, so each request sets that field just before it is enqueued.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.UpLoadPicture;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.ImageUtil;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AddTopicActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "AddTopicActivity";

    private EditText mThemeView, mIntroView;
    private FrameLayout mAddView;
    private ImageView mCoverView;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell the
     * camera, picture-selection and crop results apart.
     */
    private final int TAKE_PICTURE = 1;
    private final int LOCAL_PICTURE = 2;
    private final int CROP_PICTURE = 3;
    /**
     * This limit and cropPicture keep their initial values everywhere in this class, so
     * cropPicture() always launches the crop.
     */
    private int maxPicNums = 1;
    private boolean cropPicture = true; // 是否需要截图
    /**
     * Target file of the current camera shot. It is set before the camera starts and read back
     * when the result arrives, so it is also written to the saved state.
     */
    private Uri imageUri;
    private PopupWindow mWindow;
    private View mPopView;

    private String coverPath = ""; // 封面图片路径
    private String imageUrl = ""; // 往服务器上传图片后的返回路径

    /**
     * 网络连接类型:1添加话题，2上传封面图片
     */
    private int connectType = 1;

    private ArrayList<String> listPictureUrls; // 选中的图片路径
    private ArrayList<String> listImageCache; // 压缩后图片的缓存路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_topic);
        setTitles(getString(R.string.add_topic));
        if (savedInstanceState != null) { // 拍照或裁剪期间界面被重建
            imageUri = savedInstanceState.getParcelable("imageUri");
            listPictureUrls = savedInstanceState.getStringArrayList("listPictureUrls");
        }

        mAddView = (FrameLayout) findViewById(R.id.add_topic_add);
        mCoverView = (ImageView) findViewById(R.id.add_topic_cover);
        mThemeView = (EditText) findViewById(R.id.topic_add_theme);
        mIntroView = (EditText) findViewById(R.id.topic_add_intro);
        mThemeView.addTextChangedListener(this);
        mIntroView.addTextChangedListener(this);

        mAddView.setOnClickListener(this);

        // The title bar's right button acts as the submit button and routes through onClick under
        // the id title_right_button.
        TextView commitView = getRightButton();
        commitView.setText("提交");
        commitView.setVisibility(View.VISIBLE);
        commitView.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putStringArrayList("listPictureUrls", listPictureUrls);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_topic_add://封面图片
                selectPhoto(mAddView);
                break;
            case R.id.title_right_button: // 提交
                commitTopic();
                break;
            case R.id.select_picture_camera:// 拍照
                runCamera();
                mWindow.dismiss();
                break;
            case R.id.select_picture_album:// 相册
                selectLocalPicture();
                mWindow.dismiss();
                break;
            case R.id.select_picture_cancel:// 取消
                mWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 提交话题到服务器
     */
    private void commitTopic() {
        // Checks run in a fixed order and stop at the first failure: theme present and at most 10
        // characters, then intro present and at most 50, then a cover chosen. A 10-character theme
        // passes, while 11 characters are rejected.
        String theme = mThemeView.getText().toString();
        if (theme.length() <= 0) {
            MessageUtil.showToast(this, "请填写话题主题！");
            return;
        }
        if (theme.length() > 10) {
            MessageUtil.showToast(this, "话题主题请不要超过10字！");
            return;
        }
        String intro = mIntroView.getText().toString();
        if (intro.length() <= 0) {
            MessageUtil.showToast(this, "请填写话题介绍！");
            return;
        }
        if (intro.length() > 50) {
            MessageUtil.showToast(this, "话题介绍请不要超过50字！");
            return;
        }
        if (coverPath == null || coverPath.length() <= 0) {
            MessageUtil.showToast(this, "请选择话题的封面图片！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", ConstantValue.getUser().getSessionId());
        map.put("title", theme);
        map.put("content", intro);
        // The photo field is sent only when the cover upload has already returned a URL. A cover
        // that is chosen but whose upload has not replied yet is posted without it.
        if (imageUrl != null && imageUrl.length() > 0) {// 封面图片上传成功的返回路径
            map.put("photo", imageUrl);
        }
        showProgress(true);
        connectType = 1; // 服务器连接类型为添加话题
        HttpUtil.getSimpleService().addTopic(map).enqueue(new MyCallBack());
    }

    /**
     * 上传封面照片到网络
     */
    private void upLoadPic() {
        // Builds a multipart map with a single entry for the cropped cover file stored in
        // coverPath.
        Map<String, RequestBody> params = new HashMap<>();
        File image = new File(coverPath);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), image);
        // The key closes the part name after pic and appends a filename attribute. For a file
        // named cover.jpg it reads pic"; filename="cover.jpg, so the part carries both the field
        // name and the file name.
        params.put("pic\"; filename=\"" + image.getName(), body);

        showProgress(true); // 封面上传完成前不能提交
        connectType = 2; // 服务器连接类型为上传话题封面图片
        HttpUtil.getSimpleService().uploadNoteImage(params).enqueue(new MyCallBack());
    }

    /**
     * 启动相机拍照
     */
    private void runCamera() {
        // 开启系统的相机功能
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is stored in imageUri before launch, because the camera writes the full image
        // there and the TAKE_PICTURE branch reads it back from that field.
        imageUri = getOutputMediaFileUri();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 选择本地图片
     */
    private void selectLocalPicture() {
        Intent intentGetPic = new Intent(this, SelectPictureActivity.class);
        // Asks the selection screen for at most one picture, matching maxPicNums so the crop step
        // can work on index 0.
        intentGetPic.putExtra("intent_max_num", 1);
        startActivityForResult(intentGetPic, LOCAL_PICTURE);
    }

    /**
     * 调用裁剪
     */
    private void cropPicture() {
        // 只有是裁剪图片且最大图片张数为一时
        if (cropPicture && maxPicNums == 1) {
            // Crops the original file at index 0 of listPictureUrls, not its compressed cache
            // copy.
            File filePic = new File(listPictureUrls.get(0)); // 需要裁剪的图片源图片路径
            Uri uriPic = Uri.fromFile(filePic);
            Intent intentCrop = new Intent();
            intentCrop.setAction("com.android.camera.action.CROP");
            intentCrop.setDataAndType(uriPic, "image/*");
            intentCrop.putExtra("crop", "true");
            // The 4:2 aspect ratio matches the 360 by 180 output size, so the cropped image is not
            // stretched.
            intentCrop.putExtra("aspectX", 4); // 裁剪框比例
            intentCrop.putExtra("aspectY", 2);
            intentCrop.putExtra("outputX", 360); // 输出图片大小
            intentCrop.putExtra("outputY", 180);
            // return-data asks the crop screen to return the bitmap in the result's data extra,
            // which the CROP_PICTURE branch reads.
            intentCrop.putExtra("return-data", true);
            startActivityForResult(intentCrop, CROP_PICTURE);
        }
    }

    /***
     * 获取拍照图片存储的地址
     */
    protected Uri getOutputMediaFileUri() {
        // 存放在缓存目录下的captures目录中
        File mediaStorageDir = new File(ConstantValue.getCachePath() + "/captures");
        // Returns null when the captures folder is missing and cannot be created. Otherwise the
        // result is a file URI whose name uses a timestamp to the second.
        if (!mediaStorageDir.exists()) {
            if (mediaStorageDir.mkdirs() == false) {
                Log.e("GetPicture", "没有创建缓存文件件");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // 创建一个文件，该文件被用做存储拍摄的图片
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        // 返回该文件的路径
        return Uri.fromFile(mediaFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every field as it was, including any cover already
        // chosen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE: // 拍照
                // Each new pick replaces both lists, so index i of listPictureUrls always pairs
                // with the cache path at index i of listImageCache.
                listPictureUrls = new ArrayList<>(); //拍照图片为一张
                listImageCache = new ArrayList<>();
                listPictureUrls.add(imageUri.getPath().toString());
                listImageCache.add(this.getImageChacheUrl());
                // Camera shots pass true for the compress flag and album picks pass false. Both
                // paths then go on to the crop step.
                compressPictrues(listPictureUrls, true, listImageCache);
                cropPicture();
                break;
            case LOCAL_PICTURE: // 选择本地图片
                listPictureUrls = new ArrayList<>();
                listImageCache = new ArrayList<>();
                // The selection screen returns its chosen paths as a serializable ArrayList under
                // intent_selected_picture.
                ArrayList<String> listTemp = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                for (int i = 0; i < listTemp.size(); i++) {
                    listPictureUrls.add(listTemp.get(i));
                    listImageCache.add(this.getImageChacheUrl());
                    Log.i("pic_url", "=======url:" + listPictureUrls.get(i));
                }
                compressPictrues(listPictureUrls, false, listImageCache);
                cropPicture();
                break;
            case CROP_PICTURE: //  裁剪图片回掉
                Bitmap bmap = data.getParcelableExtra("data");
                FileOutputStream foutput = null; // 文件输出流
                try {
                    // The cropped bitmap is written to a fresh captures file, whose path replaces
                    // entry 0. That file becomes coverPath, is shown in mCoverView and is uploaded
                    // at once.
                    listPictureUrls.set(0, this.getOutputMediaFileUri().getPath());
                    File imageFile = new File(listPictureUrls.get(0)); // 存储到本地的文件
                    foutput = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bmap.compress(Bitmap.CompressFormat.PNG, 100, foutput);
                    // 封面图片地址：裁剪后保存的图片
                    coverPath = listPictureUrls.get(0);
                    mCoverView.setImageBitmap(bmap);
                    upLoadPic(); // 上传封面图片
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (foutput != null) {
                        try {
                            foutput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获得图片缓存路径
     */
    public String getImageChacheUrl() {
        // A random prefix from 0 to 9999 sits before a timestamp to the second. Several pictures
        // cached within the same second therefore still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Random random = new Random();
        int ranNum = random.nextInt(10000);
        File mediaFile = new File(ConstantValue.getCachePath() + File.separator
                + ranNum + "IMG_" + timeStamp + ".jpg");
        return mediaFile.toString();
    }

    /**
     * 压缩照片
     */
    private void compressPictrues(ArrayList<String> picturesUrls, boolean isRotate, ArrayList<String> listImageCache) {
        // Writes a compressed copy of each source path to the cache path at the same index, so
        // both lists must be the same length.
        for (int i = 0; i < picturesUrls.size(); i++) {
            if (isRotate) {
                ImageUtil.compressImage(picturesUrls.get(i), true, listImageCache.get(i));

            } else {
                ImageUtil.compressImage(picturesUrls.get(i), false, listImageCache.get(i));
            }
        }
    }

    /**
     * 弹出拍照和选择照片窗口
     */
    private void selectPhoto(View view) {
        // A new popup and view are inflated on every tap, and mWindow and mPopView are replaced.
        // The button handlers in onClick act on the latest window.
        mPopView = LayoutInflater.from(this).inflate(
                R.layout.select_picture_pop, null);
        Button btnCamera = (Button) mPopView
                .findViewById(R.id.select_picture_camera);
        Button btnAblum = (Button) mPopView
                .findViewById(R.id.select_picture_album);
        Button btnCancel = (Button) mPopView
                .findViewById(R.id.select_picture_cancel);
        btnCamera.setOnClickListener(this);
        btnAblum.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.AnimBottom);
        mWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch released above the top of select_picture_layout dismisses the window.
                // Returning false lets the event reach the popup's own views, so the buttons still
                // get their clicks.
                int height = mPopView.findViewById(R.id.select_picture_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        mWindow.dismiss();
                    }
                }
                return false;
            }
        });
        mWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, and focus decides which limit applies. The warning
        // appears once the length reaches 10 or 50, one character before commitTopic would reject
        // it.
        if (mThemeView.isFocused()) {
            if (s.length() >= 10) {
                MessageUtil.showToast(this, "话题主题请不要超过10字！");
            }
        } else {
            if (s.length() >= 50) {
                MessageUtil.showToast(this, "话题介绍请不要超过50字！");
            }
        }
    }

    /**
     * Handles both the topic post and the cover upload, deciding which by connectType when the
     * reply arrives, so it reflects whichever request was started last.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {

        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            try {
                // The body is read once into result. The same string is parsed for success and
                // msg, and for an upload it is parsed again by Gson into UpLoadPicture.
                String result = response.body().string();
                JSONObject object = new JSONObject(result);
                boolean success = object.optBoolean("success");
                String msg = object.optString("msg");
                // When success is false, nothing is shown and nothing is set.
                if (success) {
                    if (connectType == 1) {
                        MessageUtil.showToast(mCurrentActivity, msg);
                        finish();
                    } else if (connectType == 2) {
                        Gson gson = new Gson();
                        UpLoadPicture upLoadPicture = gson.fromJson(result, UpLoadPicture.class);
                        if (upLoadPicture != null) {
                            List<String> path = upLoadPicture.getPath();
                            if (path != null) {
                                // Only the first returned path is kept; commitTopic sends it as
                                // the topic's photo.
                                imageUrl = path.get(0);
                            }
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }
}

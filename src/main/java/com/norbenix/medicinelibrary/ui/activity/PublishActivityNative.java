/*
 * Lets the user write a new note or edit an existing one, with a title, content under 500
 * characters, an open/closed flag, an optional quoted note and up to nine pictures, then sends it
 * to the server. Pictures come from the camera or a local picker. Each is compressed into a cache
 * file, shown in a horizontal RecyclerView and uploaded at once, and the server paths that come
 * back are kept for the comma-joined photo field sent on submit. The intent's type and id choose
 * the mode through setLabel, and type 13 fetches the note's detail first to fill the form. Every
 * request is handled by MyCallBack, which branches on the connectType value in effect when the
 * callback was created.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.ImglistEntity;
import com.norbenix.medicinelibrary.entities.MyNoteDetailBean;
import com.norbenix.medicinelibrary.entities.UpLoadPicture;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.pickphoto.TestPicActivity;
import com.norbenix.medicinelibrary.rebound.ToggleButton;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.SimpleDialogFragment;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.ImageUtil;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.PermissionsChecker;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * description:本地的笔记编辑界面
 */

public class PublishActivityNative extends BaseActivity implements View.OnClickListener,
        ToggleButton.OnToggleChanged, TextWatcher, SimpleDialogFragment.DialogListener {

    /**
     * Request code for camera results, matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Static, so it is shared by every instance of this activity, and onCreate replaces it with a
     * new list on each creation. It holds local cache paths for new pictures and server URLs for
     * loaded ones, in display order, and the adapter draws from it.
     */
    private static ArrayList<String> selectedPicture;
    private ImageAdapter adapter;
    private TextView activity_selectimg_send;
    private Uri imageUri;
    Intent in;
    /**
     * Source paths and their compressed cache targets, paired by index. Both are replaced on every
     * picture result, so upLoadPic sends only the latest batch.
     */
    private ArrayList<String> listPictureUrls, listImageCache;
    /**
     * Request code for the local picture picker.
     */
    private final int LOCAL_PICTURE = 2;
    private TextView mMedicineLabel;
    private ToggleButton mToggleButton;
    private TextView mMedicineName;
    private TextView mCopyTitle;
    private View mMedicineLayout;
    private View mDividerLine;
    private RecyclerView mGridView;
    private Context mContext;
    /**
     * 1 and 2 attach the note to a target id, 4 (the intent default) has no target, and 13 edits
     * an existing note. The value is sent to the server as itype.
     */
    private int mType;
    private EditText mNoteTitle;//笔记标题
    private EditText mNoteContent;//笔记内容
    private String path = "";
    private String mTitle;
    private String mContent;
    private StringBuilder mPicContent;
    private boolean isUpload = false;
    private View mPopView;
    private PopupWindow mWindow;
    private String targetId = "";//疾病ID 或药品 ID病残
    private String noteId = "";//修改笔记id
    /**
     * Sent as is_open: 1 when the toggle is on, 0 when off.
     */
    private int isOpen = 1;//是否开放
    /**
     * Set by afterTextChanged while the content is 500 characters or longer, and checked first by
     * publishNote.
     */
    private boolean overFlow = false;
    /**
     * The delete handler removes the same position from this list and from selectedPicture, so it
     * relies on their entries lining up.
     */
    private ArrayList<String> serverPicture;//上传到服务器的图片地址
    private String quoteNoteId = "";// 引用的noteId的id
    private List<String> mDenyPermission;//没有权限的权限
    PermissionsChecker permissionChecker;
    private GridView noScrollgridview;
    /**
     * Total picture limit; selectLocalPicture passes the picker only the slots that are left.
     */
    private int maxPicNums = 9;
    /**
     * Both are checked by checkPermission before the camera or album is opened.
     */
    private String[] mPerms = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Each MyCallBack copies this value when it is constructed, so it must be assigned before new
     * MyCallBack() is created.
     */
    private int connectType = 1;//1 提交 2 上传图片 3 获取详情 4 修改

    /**
     * Finds the views, builds the picture strip and reads id, type (default 4) and name from the
     * intent. setLabel then picks the mode and may start loading the note.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_note);
        setTitles("我要写笔记");
        if (savedInstanceState != null) { // 拍照期间界面被重建
            // Without this, a camera result that arrives after the activity was recreated would
            // find imageUri null.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        // Fresh lists on each creation, so pictures from an earlier visit to this screen do not
        // carry over.
        selectedPicture = new ArrayList<>();
        serverPicture = new ArrayList<>();

        permissionChecker = new PermissionsChecker(this);
        mContext = this;
        mPicContent = new StringBuilder();
        mToggleButton = (ToggleButton) findViewById(R.id.toggle_button);
        mMedicineLabel = (TextView) findViewById(R.id.note_medicine_label);
        mMedicineLayout = findViewById(R.id.intro_layout);
        View copy_note = findViewById(R.id.copy_note);
        copy_note.setOnClickListener(this);
        mMedicineName = (TextView) findViewById(R.id.introduce_name);
        mCopyTitle = (TextView) findViewById(R.id.copy_title);
        mDividerLine = findViewById(R.id.note_top_divider_line);
        TextView tv_tijiao = (TextView) findViewById(R.id.title_right_button);
        tv_tijiao.setVisibility(View.VISIBLE);
        tv_tijiao.setText("提交");
        mNoteTitle = (EditText) findViewById(R.id.note_title);
        mNoteContent = (EditText) findViewById(R.id.content);
        // The activity is its own TextWatcher and uses it to enforce the content length limit.
        mNoteContent.addTextChangedListener(this);
        tv_tijiao.setOnClickListener(this);
        mGridView = (RecyclerView) findViewById(R.id.select_img);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        mGridView.setLayoutManager(manager);
        // Puts a 10 px gap to the right of every picture tile.
        HorizontalSpaceItemDecoration decoration = new HorizontalSpaceItemDecoration(10);
        mGridView.addItemDecoration(decoration);

        adapter = new ImageAdapter();
        mGridView.setAdapter(adapter);
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        mType = intent.getIntExtra("type", 4);
        String name = intent.getStringExtra("name");
        if (name != null) {
            mMedicineName.setText(name);
        }
        mToggleButton.setOnToggleChanged(this);
        // Must run after the views are found, because some modes hide the target row.
        setLabel(id);
    }

    /**
     * Returns true at once below Android 6.0. Otherwise it gathers the missing camera and storage
     * permissions into mDenyPermission, requests them if any are missing and returns false, so the
     * caller skips the action until the user taps again.
     */
    private boolean checkPermission() {
        boolean gotAllPermission = true;
        mDenyPermission = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            for (String perm : mPerms) {
                int state = ContextCompat.checkSelfPermission(this, perm);
                if (state != PackageManager.PERMISSION_GRANTED) {
                    mDenyPermission.add(perm);
                }
            }
            if (mDenyPermission.size() > 0) {
                gotAllPermission = false;
                requestPermission();
            }

        }
        return gotAllPermission;
    }

    private void requestPermission() {
        // Request code 101; onRequestPermissionsResult does not check the code.
        String[] perms = mDenyPermission.toArray(new String[mDenyPermission.size()]);
        ActivityCompat.requestPermissions(this, perms, 101);
    }

    /**
     * If any requested permission was denied, a SimpleDialogFragment is shown. This activity
     * implements that fragment's DialogListener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denyPermission = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denyPermission.add(permission);
            }
        }
        if (!denyPermission.isEmpty()) {
            SimpleDialogFragment dialogFragment = new SimpleDialogFragment();
            dialogFragment.show(getFragmentManager(), "permission");
        }
    }

    @Override
    public void onPositive() {
        // Opens the system details page for this app, where the user can grant the permissions
        // manually.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * Type 1 or 2 sets the label text and uses id as targetId, type 4 hides the target row and
     * divider, and type 13 treats id as the note to edit and requests its detail. For example,
     * type 2 with id "x" shows the medicine label and sends target_id "x". Any other type leaves
     * the label empty. setEditContent calls this again with the type stored on the note.
     */
    private void setLabel(String id) {
        String label = "";
        switch (mType) {
            case 1:
                label = "疾病名称：";
                targetId = id;
                break;
            case 2:
                label = "药品名称：";
                targetId = id;
                break;
            case 4:
                mDividerLine.setVisibility(View.GONE);
                mMedicineLayout.setVisibility(View.GONE);
                break;
            case 13:
                noteId = id;
                setTitles("修改笔记");
                getDetail();
                break;
        }
        mMedicineLabel.setText(label);
    }

    /**
     * Sets connectType to 3 before enqueueing, so the callback parses the reply as
     * MyNoteDetailBean and fills the form. It needs a logged-in user for the session id.
     */
    private void getDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("id", noteId);
        map.put("sessionId", ConstantValue.getUser().getSessionId());
        connectType = 3;
        HttpUtil.getSimpleService().getNoteDetail(map).enqueue(new MyCallBack());
    }


    public String getString(String str) {
        String s = null;
        if (str == null) {
            s = "";
        } else {
            for (int i = str.length() - 1; i > 0; i--) {
                str.charAt(i);
            }
        }
        return s;
    }

    /**
     * Keeps the camera output Uri across recreation; onCreate reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    /**
     * Builds a camera intent aimed at a millisecond-named jpg under the external storage myimage
     * folder and records its path in path. The PopupWindows camera button calls it.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Handles the picture popup buttons, the quote-note row and the submit button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_picture_cancel:
                mWindow.dismiss();
                break;
            case R.id.select_picture_camera://拍照
                // The camera opens only when every permission is granted, but the popup is
                // dismissed either way.
                if (checkPermission()) {
                    runCamera();
                }
                mWindow.dismiss();
                break;
            case R.id.select_picture_album://相册

                if (checkPermission()) {
                    selectLocalPicture();
                }
                mWindow.dismiss();
                break;
            case R.id.copy_note:
                Intent intent = new Intent(this, ExcellentNoteActivity.class);
                // The chosen note comes back under COPY_CODE, where quoteNoteId and the shown
                // title are set.
                startActivityForResult(intent, ConstantValue.COPY_CODE);
                break;
            case R.id.title_right_button:
                publishNote();
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    private void runCamera() {
        // The Uri is kept in the field, and saved across recreation, so the TAKE_PICTURE result
        // can find the photo file.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = getOutputMediaFileUri(); //自定义照片的保存路径
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 在本地选择照片
     */
    private void selectLocalPicture() {
        Intent intent_get_pic = new Intent(this, SelectPictureActivity.class);
        // Remaining slots, e.g. with 3 pictures already uploaded the picker may return at most 6.
        intent_get_pic.putExtra("intent_max_num", maxPicNums - serverPicture.size());
        startActivityForResult(intent_get_pic, LOCAL_PICTURE);
    }

    /**
     * Returns null if the captures folder under the cache path cannot be created. File names have
     * one-second resolution.
     */
    protected Uri getOutputMediaFileUri() {
        File mediaStorageDir = new File(ConstantValue.getCachePath() + "/captures");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("GetPicture", "没有创建缓存文件件");
                return null;
            }
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = simpleDateFormat.format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        return Uri.fromFile(mediaFile);
    }

    /**
     * 发布笔记
     */
    private void publishNote() {
        mTitle = mNoteTitle.getText().toString();
        mContent = mNoteContent.getText().toString();
        // Checks run in order: overflow, then empty title, then empty content. Only the first
        // failing check shows its message.
        if (overFlow) {
            MessageUtil.showToast(this, "笔记内容不能超过500字！");
            return;
        }
        if (mTitle.length() <= 0) {
            MessageUtil.showToast(this, "请填写笔记标题！");
            return;
        }
        if (mContent.length() <= 0) {
            MessageUtil.showToast(this, "请填写笔记内容！");
            return;
        }
        // A non-empty noteId means edit mode, so update (type 4) is sent instead of publish (type
        // 1). The matching connectType is set before the callback is built.
        if (noteId.length() > 0) {
            connectType = 4;
            HttpUtil.getSimpleService().updateNote(putParams()).enqueue(new MyCallBack());
        } else {
            connectType = 1;
            HttpUtil.getSimpleService().publishMyNote(putParams()).enqueue(new MyCallBack());
        }

    }

    /**
     * Builds the form fields from the values that publishNote has just read and from the current
     * state.
     */
    private Map<String, String> putParams() {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("sessionId", ConstantValue.getUser().getSessionId());
        mParams.put("title", mTitle);
        mParams.put("target_id", targetId);
        mParams.put("itype", String.valueOf(mType));
        mParams.put("is_open", String.valueOf(isOpen));
        // note_id is sent only when a note has been quoted.
        if (quoteNoteId != null && quoteNoteId.length() > 0) {
            mParams.put("note_id", quoteNoteId);
        }
        mParams.put("content", mContent);
        StringBuilder picStr = new StringBuilder();
        // Joins the uploaded paths with a trailing comma, e.g. ["a","b"] gives "a,b,".
        for (String path : serverPicture) {
            picStr.append(path).append(",");
        }
        // The photo field is added only when the joined string is longer than two characters,
        // after the last comma is dropped ("a,b," becomes "a,b"). With no pictures the string is
        // empty and photo is left out.
        if (picStr.length() - 1 > 1) {
            picStr.deleteCharAt(picStr.length() - 1);
            mParams.put("photo", picStr.toString());
        }
        // id is present only in edit mode, alongside the other fields.
        if (noteId.length() > 0) {
            mParams.put("id", noteId);
        }
        return mParams;
    }

    @Override
    public void onToggle(boolean on) {
        if (on) {
            isOpen = 1;
        } else {
            isOpen = 0;
        }
    }


    /**
     * Fills the form from a fetched note. It takes the stored type and target into setLabel, loads
     * pictures, content, title and the open flag, moves the toggle to match and restores any
     * quoted note.
     */
    private void setEditContent(MyNoteDetailBean.DetailBean detailBean) {
        mType = detailBean.getItype();
        String id = detailBean.getTargetId();
        if (id == null) {
            id = "";
        }
        setLabel(id);
        String name = detailBean.getDirection();
        if (name != null && name.length() > 0) {
            mMedicineName.setText(name);
        }
        String picUrlList = detailBean.getPhoto();
        if (picUrlList != null && picUrlList.length() > 0) {
            // For example "u1,u2" adds two entries to both lists, so positions in the server list
            // and the display list line up.
            String[] paths = picUrlList.split(",");
            serverPicture.addAll(Arrays.asList(paths));
            selectedPicture.addAll(Arrays.asList(paths));
            update();
        }
        String content = detailBean.getContent();
        mNoteContent.setText(content);
        String title = detailBean.getTitle();
        mNoteTitle.setText(title);
        isOpen = detailBean.getIsopen();
        if (isOpen == 0) {
            mToggleButton.setToggleOff();
        } else {
            mToggleButton.setToggleOn();
        }
        MyNoteDetailBean.DetailBean.NoteBean noteBean = detailBean.getNote();
        if (noteBean != null) {
            mCopyTitle.setText(noteBean.getTitle());
            quoteNoteId = noteBean.getId();
        }
    }

    /**
     * Refreshes the strip and scrolls to index selectedPicture.size(), which is the add tile while
     * there are fewer than nine pictures.
     */
    private void update() {
        adapter.notifyDataSetChanged();
        mGridView.scrollToPosition(selectedPicture.size());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Content of exactly 500 characters already counts as overflow. The toast repeats on every
     * edit at or above that length, and shorter text clears the flag.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= 500) {
            overFlow = true;
            MessageUtil.showToast(this, "笔记内容不能超过500字！");
        } else {
            overFlow = false;
        }
    }


    /**
     * Hides the progress indicator, reads the body as JSON and shows msg when success is false. On
     * success it branches on the copied connectType: detail fills the form, upload stores the
     * returned paths, and publish or update finish the screen. Any parse exception is printed and
     * otherwise ignored.
     */
    private class MyCallBack extends BaseCallBack<ResponseBody> {
        // 回调按发出请求时的类型处理，另一个请求不会改变它
        private final int connectType = PublishActivityNative.this.connectType;
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            try {
                // The body is read once as a string and reused for both JSONObject and Gson, since
                // a response body can be consumed only once.
                String json = response.body().string();
                JSONObject object = new JSONObject(json);
                String msg = object.optString("msg");
                boolean success = object.optBoolean("success");
                if (success) {
                    Gson gson = new Gson();
                    if (connectType == 3) {
                        MyNoteDetailBean mBean = gson.fromJson(json, MyNoteDetailBean.class);
                        if (mBean.isSuccess()) {
                            MyNoteDetailBean.DetailBean detailBean = mBean.getDetail();
                            if (detailBean != null) {
                                setEditContent(detailBean);
                            }
                        }
                    } else if(connectType == 2){
                        // The returned path list is appended in upload order, after the server
                        // paths already held.
                        UpLoadPicture upLoadPicture = gson.fromJson(json,UpLoadPicture.class);
                        serverPicture.addAll(upLoadPicture.getPath());
                    }else if (connectType == 1) {
                        MessageUtil.showToast(mContext, "笔记提交成功，待审核！");
                        // Sets RESULT_OK so the activity that started this screen learns that the
                        // note was sent.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (connectType == 4) {
                        MessageUtil.showToast(mContext, "笔记修改已提交，待审核！");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    MessageUtil.showToast(mContext, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            showProgress(false);
            MessageUtil.showLongToast(mContext, message);
        }
    }

    /**
     * Shows one tile per selected picture plus a trailing add tile while there are fewer than
     * nine.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        class ImageViewHolder extends RecyclerView.ViewHolder {
            View layout;
            ImageView iv_photo, iv_del;
            RelativeLayout rl_del;


            public ImageViewHolder(View v) {
                super(v);
                layout = v;
                iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
                iv_del = (ImageView) v.findViewById(R.id.iv_del);
                rl_del = (RelativeLayout) v.findViewById(R.id.rl_del);


            }
        }

        @Override
        public int getItemCount() {
            // For example 3 pictures give 4 items, the last being the add tile, while 9 pictures
            // give exactly 9 items and no add tile.
            return (selectedPicture.size() < 9) ? selectedPicture.size() + 1 : 9;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            holder.iv_del.setVisibility(View.VISIBLE);
            holder.rl_del.setVisibility(View.VISIBLE);
            // The bound position is stored in the tag and read back when clicked.
            holder.rl_del.setTag(position);
            holder.rl_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each list is bounds-checked separately because their lengths can differ,
                    // then the same index is removed from both.
                    int position = (int) v.getTag();
                    if (selectedPicture.size() > position) {
                        selectedPicture.remove(position);
                    }
                    if (serverPicture.size() > position) {
                        serverPicture.remove(position);
                    }
                    adapter.notifyDataSetChanged();
                    mGridView.scrollToPosition(selectedPicture.size() - 1);
                }
            });
            holder.layout.setTag(position);
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    // Free slots left, e.g. 7 pictures leave 2.
                    int pic_num = 9 - selectedPicture.size();

                    // The add tile opens the source popup if slots remain, and any other tile
                    // opens the full-screen viewer at that position.
                    if (position == selectedPicture.size()) {

                        if (pic_num > 0) {
                            selectPhoto(v);
                        } else {
                            MessageUtil.showToast(mContext, "图片最多只能选9张");
                        }
                    } else {
                        List<ImglistEntity> imglistEntity = new ArrayList<ImglistEntity>();
                        int size = selectedPicture.size();
                        for (int i = 0; i < size; i++) {
                            ImglistEntity entitypNew = new ImglistEntity();
                            entitypNew.setId(i);
                            entitypNew.setImga("file://" + selectedPicture.get(i));
                            imglistEntity.add(entitypNew);
                        }

                        in = new Intent(mContext, PhotoMagnificationActivity.class);
                        in.putExtra("entity", (Serializable) imglistEntity);
                        in.putExtra("position", position);
                        startActivity(in);
                    }

                }
            });


            // The add tile hides the delete controls and shows the plus image.
            if (position == selectedPicture.size()) {
                holder.iv_del.setVisibility(View.GONE);
                holder.rl_del.setVisibility(View.GONE);
                holder.iv_photo.setImageResource(R.mipmap.tianjia2);

            } else {
                String path = selectedPicture.get(position);
                // Both branches load the path through Glide in the same way.
                if (path.startsWith("http")) {
                    Glide.with(PublishActivityNative.this).load(path).into(holder.iv_photo);
                } else {
                    Glide.with(PublishActivityNative.this).load(path).into(holder.iv_photo);

                }

            }

        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_create_qun_photo, parent, false);
            return new ImageViewHolder(view);
        }
    }

    //弹出图片选择框
    public class PopupWindows extends PopupWindow {

        /**
         * A full-screen popup, shown at the bottom with fade and slide-in animations as soon as it
         * is constructed. Its camera button calls photo(), its second button starts
         * TestPicActivity without awaiting a result, and cancel dismisses it.
         */
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(PublishActivityNative.this, TestPicActivity.class);
                    PublishActivityNative.this.startActivity(intent);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * 选择功能
     */
    private void selectPhoto(View view) {
        mPopView = LayoutInflater.from(this).inflate(R.layout.select_picture_pop, null);

        Button btnTakePic = (Button) mPopView.findViewById(R.id.select_picture_camera);
        Button btnLoadPic = (Button) mPopView.findViewById(R.id.select_picture_album);
        Button btnCancel = (Button) mPopView.findViewById(R.id.select_picture_cancel);
        btnTakePic.setOnClickListener(this);
        btnLoadPic.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.AnimBottom);
        //点击选择框上方区域时关闭
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP above the top of select_picture_layout dismisses the popup.
                // Returning false lets the touch still reach the views.
                int height = mPopView.findViewById(R.id.select_picture_layout).getTop();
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

    /**
     * 接收intent返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE://拍照返回
                    listPictureUrls = new ArrayList<>();// 构造对象
                    listImageCache = new ArrayList<String>();
                    // Reads the Uri set by runCamera, or the one restored in onCreate.
                    listPictureUrls.add(imageUri.getPath().toString()); // 添加数据
                    listImageCache.add(getImageChacheUrl());

                    compressPictrues(listPictureUrls, true, listImageCache);//压缩图片

                    for (String strUrl : listImageCache) {
                        selectedPicture.add(strUrl);
                    }
                    update();
                    upLoadPic();
                    break;
                case LOCAL_PICTURE://相册返回
                    listPictureUrls = new ArrayList<>();// 构造对象
                    listImageCache = new ArrayList<String>();
                    // The picker returns its chosen paths as an ArrayList under
                    // intent_selected_picture.
                    ArrayList<String> listTemp = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    for (int i = 0; i < listTemp.size(); i++) {
                        listPictureUrls.add(listTemp.get(i));// 添加图片原始路径
                        listImageCache.add(getImageChacheUrl());
                        Log.i("pic_url", "=======url:" + listPictureUrls.get(i));
                    }

                    // Rotation is applied only for camera photos, not for album pictures.
                    compressPictrues(listPictureUrls, false, listImageCache);

                    for (String strUrl : listImageCache) {
                        selectedPicture.add(strUrl);
                    }
                    update();
                    upLoadPic();
                    break;
                case ConstantValue.COPY_CODE://来源笔记
                    if (data != null) {
                        quoteNoteId = data.getStringExtra("id");
                        mCopyTitle.setText(data.getStringExtra("name"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void upLoadPic() {
        Map<String, RequestBody> params = new LinkedHashMap<>(); // 按选图顺序上传，返回地址与selectedPicture对应
        for (String strUrl : listImageCache) {
            File file = new File(strUrl);
            RequestBody images = RequestBody.create(MediaType.parse("image/*"),
                    file);
            params.put("pic\"; filename=\"" + file.getName(), images);
        }
        showProgress(true); // 图片上传完成前不能提交或删除
        // Set before the callback is constructed, so the reply is handled as an upload.
        connectType = 2;
        HttpUtil.getSimpleService().uploadNoteImage(params).enqueue(new MyCallBack());
    }



    /**
     * 创建图片缓存地址
     */
    public String getImageChacheUrl() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = simpleDateFormat.format(new Date());
        Random random = new Random();
        int i = random.nextInt(10000);
        File mediaFile = new File(ConstantValue.getCachePath() + File.separator
                + i + "IMG_" + timeStamp + ".jpg");
        return mediaFile.toString();
    }


    /**
     * 压缩图片
     */
    private void compressPictrues(ArrayList<String> listPictureUrls,
                                  boolean isRotate, ArrayList<String> listImageCache) {
        // Pairs source i with target i, so both lists must have the same length.
        for (int i = 0; i < listPictureUrls.size(); i++) {
            ImageUtil.compressImage(
                    listPictureUrls.get(i), isRotate, listImageCache.get(i));
        }
    }

    /**
     * Adds verticalSpaceHeight pixels to the right edge of every item, spacing the horizontal
     * picture strip.
     */
    private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        public HorizontalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.right = verticalSpaceHeight;
        }
    }

}

/*
 * Settings screen that shows the current user's privacy and message flags as toggle buttons and
 * sends every change of those toggles to the server. Each update posts all four flags together
 * with the session id, sex and role type, and the flags are written back into the shared User only
 * when the server reports success. A data-saving toggle is stored on the device alone. The cache
 * size is read on a worker thread and posted to the UI through a Handler. Logout is confirmed in a
 * dialog, and logout and settings updates share one callback that tells them apart through the
 * quit field.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.rebound.ToggleButton;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.ui.fragment.SimpleDialogFragment;
import com.norbenix.medicinelibrary.utils.ActivityControl;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.DataCleanManager;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StorageUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "SettingActivity";
    private ToggleButton mSaveFlow;
    private ToggleButton mReceiverMessage;
    private ToggleButton mHideMyNote;
    private ToggleButton mHideMyCollection;
    private ToggleButton mHideMyFollow;
    private TextView mExit;
    private TextView mCacheView;
    /**
     * The four open* fields mirror their toggles as 0 or 1 and hold the state to send; the shared
     * User is updated from them only on a successful response, so after a failure the toggles show
     * values the User does not have.
     */
    private int openCollection;
    private int openFollow;
    private int openNote;
    private int openMsg;
    /**
     * Set true by onPositive and false by updateSetting before each request; MyCallBack reads it
     * when a response arrives, so the most recently sent request decides which branch any pending
     * response takes.
     */
    private boolean quit=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mSaveFlow = (ToggleButton) findViewById(R.id.data_plan);
        mReceiverMessage = (ToggleButton) findViewById(R.id.receiver_msg);
        mHideMyNote = (ToggleButton) findViewById(R.id.hide_note);
        mHideMyCollection = (ToggleButton) findViewById(R.id.hide_collection);
        mHideMyFollow = (ToggleButton) findViewById(R.id.hide_follow);
        RelativeLayout mCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
        mCacheView = (TextView) findViewById(R.id.cache_text);
        mCacheLayout.setOnClickListener(this);
        mExit = (TextView) findViewById(R.id.exit);
        mExit.setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        setTitles("设置");
        initAction();
        calculate();
    }

    private void calculate() {
        // The size is read on a worker thread and handed to the UI thread through the handler,
        // because views may only be changed on the main thread.
        new Thread() {
            @Override
            public void run() {
            String totalCacheSize=null;
                try {
                    totalCacheSize = DataCleanManager.getTotalCacheSize(SettingActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If reading the size throws or yields null, nothing is posted and the label keeps
                // the text from the layout.
                if(totalCacheSize!=null) {
                    Message message=new Message();
                    message.what=1;
                    message.obj=totalCacheSize;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Built during field initialisation on the activity's thread, so messages are handled on the
     * main thread; returning false passes the message on to the base Handler, whose handleMessage
     * does nothing.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                mCacheView.setText(msg.obj.toString());
            }
            return false;
        }
    });
    private void initAction() {
        mSaveFlow.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Stored locally as "1" or "0" and never sent to the server.
                StorageUtil.saveSetting(SettingActivity.this, "save", on ? "1" : "0");
            }
        });
        mReceiverMessage.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            // Each server-backed toggle sets its own flag and then resends all four flags, so the
            // server always receives a complete set.
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    openMsg = 1;
                } else {
                    openMsg = 0;
                }
                updateSetting();
            }
        });
        mHideMyNote.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    openNote = 1;
                } else {
                    openNote = 0;
                }
                updateSetting();
            }
        });
        mHideMyCollection.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    openCollection = 1;
                } else {
                    openCollection = 0;
                }
                updateSetting();
            }
        });
        mHideMyFollow.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    openFollow = 1;
                } else {
                    openFollow = 0;
                }
                updateSetting();
            }
        });
        // Initial toggle states come from the shared User; openFollow is read from getOpenNotice
        // and is sent back as "opennotice".
        User user = ConstantValue.getUser();
        openCollection = user.getOpenCollection();
        if (openCollection == 1) {
            mHideMyCollection.setToggleOn();
        } else {
            mHideMyCollection.setToggleOff();
        }

        openNote = user.getOpenNote();
        if (openNote == 1) {
            mHideMyNote.setToggleOn();
        } else {
            mHideMyNote.setToggleOff();
        }
        openFollow = user.getOpenNotice();
        if (openFollow == 1) {
            mHideMyFollow.setToggleOn();
        } else {
            mHideMyFollow.setToggleOff();
        }
        // Only the stored value "1" shows the toggle on; any other value shows it off.
        if (StorageUtil.getSetting(this, "save").equals("1")) {
            mSaveFlow.setToggleOn();
        } else {
            mSaveFlow.setToggleOff();
        }
        openMsg = user.getOpenmsg();
        if (1 == openMsg) {
            mReceiverMessage.setToggleOn();
        } else {
            mReceiverMessage.setToggleOff();
        }
    }

    private void updateSetting() {
        String sesid = ConstantValue.getUser().getSessionId();
        User user = ConstantValue.getUser();
        // Without a session id nothing is sent and no progress is shown, but the toggle stays at
        // its new position.
        if (sesid != null) {
            showProgress(true);
            // Cleared so that the response to this request is not handled as a logout.
            quit=false;
            // Each value becomes a text/plain part; for example, collection on, follow off, note
            // on and messages off give opencollection "1", opennotice "0", opennote "1" and
            // openmsg "0".
            HashMap<String, RequestBody> map = new HashMap<>();
            map.put("opencollection", toRequestBody(String.valueOf(openCollection)));
            map.put("opennotice", toRequestBody(String.valueOf(openFollow)));
            map.put("opennote", toRequestBody(String.valueOf(openNote)));
            map.put("openmsg", toRequestBody(String.valueOf(openMsg)));
            map.put("sessionId", toRequestBody(sesid));
            map.put("sex", toRequestBody(String.valueOf(user.getSex())));
            map.put("itype", toRequestBody(String.valueOf(user.getRoleType())));
            HttpUtil.getSimpleService().changeUserInformation(map).enqueue(new MyCallBack());
        }
    }

    /**
     * Logout needs only the current session id.
     */
    private Map<String, String> putLogoutParams() {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", ConstantValue.getUser().getSessionId());
        return map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                // The confirm button of this dialog leads to onPositive.
                SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance("您确认要退出吗？");
                dialogFragment.show(getFragmentManager(), "quit");
                break;
            case R.id.about:
                Intent intent2 = new Intent(this, AboutActivity.class);
                startActivity(intent2);
                break;
            case R.id.clear_cache:
                // The cache is cleared on the main thread, and the label is set to a fixed "0.00M"
                // instead of being measured again.
                DataCleanManager.clearAllCache(this);
                mCacheView.setText("0.00M");
                MessageUtil.showToast(this, "已清除缓存！");
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a string as a text/plain request body; updateSetting uses it for every form part.
     */
    private RequestBody toRequestBody(String value) {
        MediaType plainText = MediaType.parse("text/plain");
        RequestBody requestBody = RequestBody.create(plainText, value);
        return requestBody;
    }

    @Override
    public void onPositive() {
        // Set before the request is queued so that the shared callback takes the logout branch.
        quit=true;
        showProgress(true);
        HttpUtil.getSimpleService().exitApp(putLogoutParams()).enqueue(new MyCallBack());
    }

    private class MyCallBack extends BaseCallBack<ResponseBody> {
        @Override
        public void onSuccess(Response<ResponseBody> response) {
            showProgress(false);
            try {
                // The body is parsed as JSON; optBoolean gives false when "success" is absent, so
                // no toast appears and no state changes. A null body or malformed JSON is caught
                // and printed, and the progress indicator has already been hidden.
                String s = response.body().string();
                JSONObject json = new JSONObject(s);
                boolean success = json.optBoolean("success");
                if (success) {
                    String msg = json.optString("msg");
                    MessageUtil.showToast(mCurrentActivity, msg);
                    if(quit) {
                        // On logout the saved name and password are blanked and the user is
                        // replaced by an empty User. The login screen is started before every
                        // tracked activity is popped.
                        StorageUtil.saveSetting(mCurrentActivity, "name", "");
                        StorageUtil.saveSetting(mCurrentActivity, "password", "");
                        ConstantValue.setUser(new User());
                        startActivity(new Intent(mCurrentActivity, LoginActivity.class));
                        ActivityControl.getInstance().popAllActivity();
                    }else{
                        // Copies the confirmed flags into the shared User so that the screen opens
                        // with them next time.
                        User user = ConstantValue.getUser();
                        user.setOpenCollection(openCollection);
                        user.setOpenNote(openNote);
                        user.setOpenNotice(openFollow);
                        user.setOpenmsg(openMsg);
                        ConstantValue.setUser(user);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String message) {
            // On failure the progress indicator is hidden and the message is shown, but neither
            // the toggles nor the open* fields are reverted.
            showProgress(false);
            MessageUtil.showLongToast(mCurrentActivity, message);
        }
    }
}

/*
 * Runs a combined login and registration screen: a radio group switches between the two panels,
 * and one submit button either logs in or registers, depending on which panel is shown. Sending a
 * code, registering and logging in are all answered by MyCallBack. It reads the shared connectType
 * field to decide what a success means: start the resend countdown, refill the login form and log
 * in again, or store the credentials and open MainActivity. Sending a phone or email code first
 * needs the four-character image captcha loaded with Glide. Social sign-in goes through the share
 * API, whose listener passes the returned id, avatar and name to thirdLogin. Login, registration
 * and social sign-in show the progress indicator before the request, and the callbacks and onPause
 * hide it.
 */
package com.norbenix.medicinelibrary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norbenix.medicinelibrary.R;
import com.norbenix.medicinelibrary.entities.User;
import com.norbenix.medicinelibrary.network.BaseCallBack;
import com.norbenix.medicinelibrary.network.HttpUtil;
import com.norbenix.medicinelibrary.network.HttpUtilByW;
import com.norbenix.medicinelibrary.ui.BaseActivity;
import com.norbenix.medicinelibrary.utils.CheckUtil;
import com.norbenix.medicinelibrary.utils.ConstantValue;
import com.norbenix.medicinelibrary.utils.DisplayUtil;
import com.norbenix.medicinelibrary.utils.MessageUtil;
import com.norbenix.medicinelibrary.utils.StorageUtil;
import com.norbenix.medicinelibrary.utils.StringUtil;
import com.norbenix.medicinelibrary.utils.Validator;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as its own listener for the panel radio group, the career spinner and most button clicks,
 * so one onClick switch handles the agreement link, the password toggle, submit, forgotten
 * password and send-code.
 */
@SuppressWarnings("rawtypes")
public class LoginActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener{

	/**
	 * Checking this after a registration makes the group switch back to the login panel through
	 * onCheckedChanged.
	 */
	private RadioButton mLoginPanel;
	private LinearLayout mThirdLabel;
	private LinearLayout mThirdLoginGroup;
	private LinearLayout mLoginGroup; // 登陆界面
	private LinearLayout mRegisterGroup; // 注册界面
	private LinearLayout mServiceLayout; // 服务协议
	private CheckBox mCheckProtcol;
	private TextView mProtocolContent;
	private ImageView mShowPassword;
	private Context mContext;

	EditText etCode; // 图像验证码验证方式中的校验码
	ImageView ivCode; // 验证码的图片展示

	EditText mNameView;
	EditText mPasswordView; // 密码
	EditText mRegisterNameView; // 注册输入框的姓名
	EditText mCodeView; // 验证码
	EditText mPhoneView; // 手机/邮箱
	Spinner mCareerView; // 职业
	EditText mRegisterPasswordView; // 注册输入框的密码
	EditText mVerifyView; // 确认密码

	/**
	 * Set by loginingQQ, loginingWX or loginingWB just before getPlatformInfo passes it to the
	 * share API.
	 */
	SHARE_MEDIA platform = null;

	/**
	 * Written from the spinner as position plus one, so it stays 0 only until the spinner first
	 * reports a selection; register sends it as itype.
	 */
	private int career = 0; // 职业

	/**
	 * Started only after the server confirms that a code was sent, never when the button is
	 * pressed.
	 */
	private TimeCount mTimeCount; // 倒计时组件
	Button mReceiveCode; // 获取验证码按钮

	/**
	 * MyCallBack reads this when a response arrives: 1 after sendCode, 2 after register and 3
	 * after login.
	 */
	private int connectType = 3; // 3默认:登陆
	/**
	 * Replaced by the stored push registration id whenever that id is non-empty; otherwise the
	 * earlier value is sent.
	 */
	private String token = "DEVICE_TOKEN_PLACEHOLDER"; // 设备的id
	/**
	 * Switched by showLoginLayout and read by onClick to choose between login and register.
	 */
	private int mButtonType = 1; // 1:登陆按钮,2:注册按钮
	
	/**
	 * mName, mPassword and mType keep the values of the last login attempt and are written to
	 * storage only once that login succeeds.
	 */
	private String mName; // 记住姓名
	private String mPassword; // 记住密码
	private String mType; // 1:手机验证码,2:邮箱验证码

	private UMShareAPI mShareAPI = null;
	/**
	 * Registration keeps the phone or email and the password here, so a successful registration
	 * can fill the login form and log in with them.
	 */
	private String mRegisteName = "";
	private String mRegisterPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		hideActionBar();
		mContext = this;
		// 设置状态全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Fetches the push registration id if none is stored yet; login and the social listener
		// repeat this check in case it was still empty here.
		if(ConstantValue.getDeviceToken() == null || ConstantValue.getDeviceToken().equals("")){
			ConstantValue.setDeviceToken(JPushInterface.getRegistrationID(mContext));
		}
		
		etCode = (EditText) findViewById(R.id.et_code);
		ivCode = (ImageView) findViewById(R.id.iv_code);
		
		// 加载图片,并显
		loadCodeImg();
		
		mCheckProtcol = (CheckBox) findViewById(R.id.check_protocol);
		mProtocolContent = (TextView) findViewById(R.id.protocol_content);
		mProtocolContent.setOnClickListener(this);

		mShowPassword = (ImageView) findViewById(R.id.register_show_password);

		mLoginPanel = (RadioButton) findViewById(R.id.login_button);
		mNameView = (EditText) findViewById(R.id.login_user_name);
		// The hint matches login(), which accepts a phone number, an email or any other account
		// name longer than two characters.
		mNameView.setHint("手机号/邮箱/人卫账号");
		mPasswordView = (EditText) findViewById(R.id.login_user_password);
		mRegisterNameView = (EditText) findViewById(R.id.register_user_name);
		mCodeView = (EditText) findViewById(R.id.register_auth_code);
		mPhoneView = (EditText) findViewById(R.id.register_num);
		Spinner mCareerView = (Spinner) findViewById(R.id.career_list);
		mRegisterPasswordView = (EditText) findViewById(R.id.register_password);
		mVerifyView = (EditText) findViewById(R.id.register_verify_password);
		mThirdLabel = (LinearLayout) findViewById(R.id.login_third_label);
		mThirdLoginGroup = (LinearLayout) findViewById(R.id.login_third_layout);
		mLoginGroup = (LinearLayout) findViewById(R.id.login_login_group);
		mRegisterGroup = (LinearLayout) findViewById(R.id.login_register_group);
		mServiceLayout = (LinearLayout) findViewById(R.id.service_layout);

		RadioGroup group = (RadioGroup) findViewById(R.id.login_control_layout);
		ImageButton verifyButton = (ImageButton) findViewById(R.id.login_verify_button);
		Button forgetButton = (Button) findViewById(R.id.login_forget_password);
		mReceiveCode = (Button) findViewById(R.id.receive_code_button);

		// Kept for getPlatformInfo and for forwarding activity results to the share API.
		mShareAPI = UMShareAPI.get(this);

		mReceiveCode.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		group.setOnCheckedChangeListener(this);
		mCareerView.setOnItemSelectedListener(this);
		// The tag, not the input type, tells showPassword which state the field is in, so it
		// starts as hide to match the hidden password.
		mShowPassword.setTag("hide");
		mShowPassword.setOnClickListener(this);

		// 60000 ms in steps of 1000 ms gives about sixty ticks on the send button.
		mTimeCount = new TimeCount(60000, 1000);
	}
	
	/**
	 * 加载验证码图片
	 */
	private void loadCodeImg() {
		// Appends the current time in seconds as the query and turns off both Glide caches so that
		// each call fetches a new captcha; the image is sized to 90 by 30 dp, converted to pixels.
		Glide.with(mCurrentActivity)
	 	 		.load("http://library.example/medicine/phsys/imageCodeThi.action?" + System.currentTimeMillis() / 1000)
	 	 		.skipMemoryCache(true)
	 	 		.diskCacheStrategy(DiskCacheStrategy.NONE)
	 	 		.override(DisplayUtil.dip2px(mContext, 90), DisplayUtil.dip2px(mContext, 30))
	 	 		.into(ivCode);
	}
	
	/**
	 *  切换验证码的图片
	 */
	public void toChangeShapeImg(View view) {
		// Reloads the captcha so the user gets a new image to type.
		loadCodeImg();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protocol_content:	
			// 跳转到服务协议界面
			Intent intent = new Intent(LoginActivity.this, StaticWebActivity.class);
			intent.putExtra("web_type", 1);
			startActivity(intent);
			break;
		case R.id.register_show_password: // 显示注册密码选项
			showPassword();
			break;
		case R.id.login_verify_button:
			// A result of -1 from CheckUtil.isConnectivity counts as no connection, and neither
			// request is sent.
			if (-1 == CheckUtil.isConnectivity(LoginActivity.this)) {
				MessageUtil.showToast(LoginActivity.this, "请检查网络连接！");
				break;
			}
			// mButtonType follows the visible panel, so the same button submits whichever form is
			// shown.
			if (mButtonType == 1) {
				// 登陆
				login();
			} else {
				// 注册
				register();
			}
			break;
		case R.id.login_forget_password:
			// 跳转到忘记密码界面
			startActivity(new Intent(LoginActivity.this,ForgetActivity.class));
			break;
		case R.id.receive_code_button: // 发送校验码(即验证码)
			sendCode();
			break;
		default:
			break;
		}
	}

	private void showPassword() {
		// Each branch flips the tag, the eye icon and the input type together, so the three stay
		// in step.
		String tag = (String) mShowPassword.getTag();
		if ("hide".equals(tag)) {
			mShowPassword.setTag("show");
			mShowPassword.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.mipmap.yanjing));
			// 不带文本类别,密码以明文显示
			mRegisterPasswordView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			mShowPassword.setTag("hide");
			mShowPassword.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.mipmap.biyan));
			mRegisterPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Checks the form and sends a login request with type 2 for an email and 1 for anything else.
	 * For example, "ab" is rejected as too short, while "abc" passes as an account name with type
	 * 1.
	 */
	private void login() {
		// Set first so MyCallBack treats the answer as a login, including the automatic login
		// started after a registration.
		connectType = 3;
		String name = mNameView.getText().toString().trim();
		String password = mPasswordView.getText().toString().trim();
		if (name.length() > 0 && password.length() > 0) {
			boolean isMobile = Validator.isMobile(name);
			boolean isEmail = Validator.isEmail(name);
			if (!isMobile && !isEmail && name.length() <= 2) {
				MessageUtil.showToast(LoginActivity.this,
						"请输入正确的手机号或邮箱！");
			} else {
				mType = "1";
				if (isEmail) {
					mType = "2";
				}
				mName = name;
				mPassword = password;

				// 申请设备ID
				if(ConstantValue.getDeviceToken() == null || ConstantValue.getDeviceToken().equals("")){
					ConstantValue.setDeviceToken(JPushInterface.getRegistrationID(mContext));
				}
				// If the registration id is still empty, the token field keeps its previous value.
				String str = ConstantValue.getDeviceToken();
				if (str.length() > 0) {
					token = str;
				}
				Log.d("result", "推送token:" + token);

				Map<String, String> options = new HashMap<String, String>();
				options.put("user_name", name);
				options.put("password", password);
				options.put("type", mType);
				options.put("device_token", token);
				options.put("device_type", ConstantValue.DEVICE_TTPE);
				options.put("city", ConstantValue.getCity());

				// 访问网络
				showProgress(true);
				// Progress stays visible until MyCallBack reports success or failure.
				HttpUtil.getSimpleService().login(options)
						.enqueue(new MyCallBack());
			}
		} else {
			MessageUtil.showToast(LoginActivity.this, "请输入用户名或密码！");
		}
	}

	/**
	 * Stops at the first failed check with its own message, in this order: phone or email present,
	 * code present, password, nickname present, nickname length, agreement checked, and finally
	 * the phone or email format.
	 */
	private void register() {
		/**
		 * 1.验证手机号码的合法性
		 * 2.验证验证码的合法性 
		 * 3.密码是否为6位及以上
		 * 4.昵称不为空
		 * 5.协议必须通过
		 */

		String phone = mPhoneView.getText().toString();
		if (!StringUtil.isValid(phone)) {
			MessageUtil.showToast(LoginActivity.this, "请输入手机号或邮箱！");
			return;
		}

		String code = mCodeView.getText().toString().trim();
		if (!StringUtil.isValid(code)) {
			MessageUtil.showToast(LoginActivity.this, "请输入验证码！");
			return;
		}

		String password = mRegisterPasswordView.getText().toString();
		// The password is not trimmed, so spaces count toward the minimum: "12345" fails and
		// "123456" passes.
		if (!StringUtil.isValid(password) || password.length() < 6) {
			MessageUtil.showToast(LoginActivity.this, "请输入6位及以上的密码！");
			return;
		}
		
		String name = mRegisterNameView.getText().toString();
		if (!StringUtil.isValid(name)) {
			MessageUtil.showToast(LoginActivity.this, "请输入昵称！");
			return;
		}
		
		// 昵称不能低于4位和高于16位
		if (name.length() < 4 || name.length() > 16) {
			// Length counts characters, so "abc" is rejected, while "abcd" and any nickname up to
			// 16 characters pass.
			MessageUtil.showToast(LoginActivity.this, "请输入4-16位的数字或字母的昵称！");
			return;
		}
		
		if (!mCheckProtcol.isChecked()) {
			MessageUtil.showToast(LoginActivity.this, "请阅读协议服务协议！");
			return;
		}

		if (!Validator.isMobile(phone) && !Validator.isEmail(phone)) {
			MessageUtil.showToast(LoginActivity.this, "请输入正确的手机号或邮箱！");
			return;
		}

		mRegisteName = phone;
		mRegisterPassword = password;

		// A value that passed the format check but is not a mobile number must be an email, so it
		// gets type 2.
		int regType = Validator.isMobile(phone) ? 1 : 2; // 注册的方法(1:手机,2:邮件)

		Map<String, String> options = new HashMap<String, String>();
		// user_name carries the nickname, while login carries the phone or email that later
		// becomes the login name.
		options.put("user_name", name);
		options.put("login", phone);
		options.put("code", code);
		options.put("reg_type", String.valueOf(regType));
		options.put("code_type", "1");
		options.put("password", password);
		options.put("itype", String.valueOf(career));

		// Set just before sending so the response is handled as a registration.
		connectType = 2;
		// 访问网络
		showProgress(true);
		HttpUtil.getSimpleService().register(options)
				.enqueue(new MyCallBack());
	}

	/**
	 * The captcha must be exactly four characters before anything is sent; the fourth argument is
	 * 1 for a mobile number and 2 for an email. Unlike login and register, no progress indicator
	 * is shown.
	 */
	private void sendCode() {
		String phone = mPhoneView.getText().toString();
		String code = etCode.getText().toString();
		if(code == null || code.length() <= 0){
			Toast.makeText(mContext, "请您输入图形验证码!", Toast.LENGTH_SHORT).show();
		} else if(code.length() != 4){
			Toast.makeText(mContext, "您输入的图形验证码长度不正确!", Toast.LENGTH_SHORT).show();
		} else {
			if(Validator.isMobile(phone)){
				// With connectType 1, a successful answer starts the countdown instead of changing
				// screens.
				connectType = 1;
				HttpUtil.getSimpleService().sendAuthCodeNew(code, phone, "1", "1", "").enqueue(new MyCallBack());
			} else if(Validator.isEmail(phone)){
				connectType = 1;
				HttpUtil.getSimpleService().sendAuthCodeNew(code, phone, "1", "2", "").enqueue(new MyCallBack());
			} else {
				MessageUtil.showToast(LoginActivity.this, "请输入正确的手机号或邮箱！");
				return;
			}
		}
	}

	/**
	 * Empties the registration text fields after success; the career choice and the agreement box
	 * keep their state.
	 */
	private void clearRegister() {
		mPhoneView.setText("");
		mCodeView.setText("");
		mRegisterPasswordView.setText("");
		mRegisterNameView.setText("");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.login_button:
			// 显示登录界面
			showLoginLayout(true);
			break;
		case R.id.login_register_button:
			// 显示注册界面
			showLoginLayout(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Disables the send-code button while counting and re-enables it with a resend label when the
	 * time runs out. onTick shows whole seconds by integer division, so 59400 ms remaining shows
	 * 59.
	 */
	class TimeCount extends CountDownTimer {

		TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mReceiveCode.setText("重新发送");
			mReceiveCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mReceiveCode.setEnabled(false);
			mReceiveCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	/**
	 * 第三方登陆
	 * 
	 * @param openId 第三方id
	 * @param loginType 登录方式(1:微信 2:qq 3:微博)
	 * @param deviceToken 模拟token
	 * @param photo 头像图片url(不是必传)
	 * @param deviceType 设备类型
	 * @param userName 用户名称
	 */
	private void thirdLogin(String openId, String loginType, String deviceToken, String photo, String deviceType, String userName){
		// Sends the social profile to a separate service and, unlike MyCallBack, does not check
		// connectType or save credentials; on success it opens MainActivity and closes this
		// screen.
		HttpUtilByW.getHttpService().thirdPartyLogin(openId, loginType, deviceToken, photo, deviceType, userName).enqueue(new BaseCallBack<ResponseBody>() {
			@Override
			public void onSuccess(Response<ResponseBody> response) {
				showProgress(false);
				// 请求的返回结果
				try {
					// 结果转为字符串
					String string = response.body().string();
					// 将返回的结果转为json
					JSONObject object = new JSONObject(string);
					// optBoolean gives false when the key is missing, so such a response falls
					// into the failure branch.
					boolean success = object.optBoolean("success");
					String msg = object.optString("msg");
					// 1.结果请求成功解析数据
					if (success) {
						// Starts from the user already held in ConstantValue, sets the new session
						// id and overwrites its fields only when the response contains a user
						// object.
						User user = ConstantValue.getUser();
						// 获取sessionId
						String sessionId = object.optString("sessionId");
						user.setSessionId(sessionId);
						JSONObject jsonObject = object.optJSONObject("user");
						if (jsonObject != null) {
							user.parserUser(jsonObject);
						}
						ConstantValue.setUser(user);
						// 直接进入主界面并销毁登陆界面
						startActivity(new Intent(LoginActivity.this,
								MainActivity.class));
						finish();
					} else { // 2.请求失败
						// 2.1请求成功,服务器返回的失败
						if (TextUtils.isEmpty(msg)) {
							msg = "登录失败！";
						}
						MessageUtil.showToast(LoginActivity.this, msg);
					}
				} catch (IOException | JSONException e) {
					// Read or parse errors are only logged, and no message is shown.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				showProgress(false);
				MessageUtil.showToast(mCurrentActivity, errorMsg);
			}
		});
	}

	/**
	 * Handles send-code, register and login answers alike; it reads the body as a ResponseBody and
	 * parses the success flag and msg from its JSON.
	 */
	private class MyCallBack<T> extends BaseCallBack<T> {

		@Override
		public void onSuccess(Response<T> response) {
			showProgress(false);
			// When the HTTP status is not successful, nothing happens beyond hiding the progress
			// indicator.
			if (response.isSuccessful()) {
				try {
					String entity = ((ResponseBody) response.body()).string();
					JSONObject object = new JSONObject(entity);
					boolean success = object.optBoolean("success", false);
					String msg = object.optString("msg");
					if (success) {
						// connectType holds whichever request was started most recently, and that
						// decides what a success means.
						if (connectType == 1) {
							mTimeCount.start();
							MessageUtil.showToast(mContext, "验证码已发送！");
						} else if (connectType == 2) {
							MessageUtil.showToast(mContext, "注册成功！");
							clearRegister();
							// Checking the login button fires onCheckedChanged, which shows the
							// login panel before its fields are filled.
							mLoginPanel.setChecked(true);
							// 注册成功后，会自动登录一次
							mNameView.setText(mRegisteName);
							mPasswordView.setText(mRegisterPassword);
							// login() reads the fields just filled and sends a new request with
							// connectType 3, so the next response through this class opens the
							// main screen.
							login();
						} else if (connectType == 3) {
							// getJSONObject throws when user is missing, which lands in the catch
							// and leaves the user on this screen.
							JSONObject o = object.getJSONObject("user");
							User user = new User(o);
							String sessionId = object.optString("sessionId");
							user.setSessionId(sessionId);
							// Saves the values captured when the login was sent, not the current
							// field contents.
							StorageUtil.saveSetting(mContext, "name", mName);
							StorageUtil.saveSetting(mContext, "password", mPassword);
							StorageUtil.saveSetting(mContext, "type", mType);

							ConstantValue.setUser(user);
							startActivity(new Intent(mContext, MainActivity.class));
							finish();
						}
					} else {
						MessageUtil.showToast(mContext, msg);
					}
				} catch (JSONException | IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFail(String errorMsg) {
			showProgress(false);
			MessageUtil.showToast(mContext, errorMsg);
		}

	}

	/**
	 * Each social button sets the platform first, because getPlatformInfo passes that field to the
	 * share API.
	 */
	public void loginingQQ(View view) {
		platform = SHARE_MEDIA.QQ;
		getPlatformInfo();
	}

	public void loginingWX(View view) {
		platform = SHARE_MEDIA.WEIXIN;
		getPlatformInfo();
	}

	public void loginingWB(View view) {
		platform = SHARE_MEDIA.SINA;
		getPlatformInfo();
	}
	
	/**
	 * 
	 * @Description 获取第三方平台的登陆信息
	 */
	public void getPlatformInfo() {
		// Progress is hidden by the listener on cancel, error or missing data, and otherwise by
		// the callbacks in thirdLogin.
		showProgress(true);
		mShareAPI.getPlatformInfo(this, platform, umAuthListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the share API finish the platform authorization and report
		// back through umAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// The keys differ by platform: QQ uses uid, WeChat uses unionid and Weibo uses id for
			// the user id, while the avatar and name use iconurl and name on all three. The type
			// sent is 2, 1 and 3 respectively.
			if (data != null) {
				int type = 1;
				String name = "";
				String pic = "";
				String userId = "";
				// 类型(1:微信 2:qq 3:微博 )
				if(platform == SHARE_MEDIA.QQ){
					type = 2;
					userId = "uid";
					pic = "iconurl";
					name = "name";
				} else if(platform == SHARE_MEDIA.WEIXIN){
					type = 1;
					userId = "unionid";
					pic = "iconurl";
					name = "name";
				} else if(platform == SHARE_MEDIA.SINA){
					type = 3;
					userId = "id";
					pic = "iconurl";
					name = "name";
				}
				
				if(ConstantValue.getDeviceToken() == null || ConstantValue.getDeviceToken().equals("")){
					ConstantValue.setDeviceToken(JPushInterface.getRegistrationID(mContext));
				}
				String str = ConstantValue.getDeviceToken();
				if (str.length() > 0) {
					token = str;
				}
				
				// Keys absent from data come through as null values.
				thirdLogin(data.get(userId), String.valueOf(type),
						token, data.get(pic), ConstantValue.DEVICE_TTPE, data.get(name));
			} else {
				showProgress(false);
				MessageUtil.showToast(LoginActivity.this, "授权失败！");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			showProgress(false);
			Toast.makeText(getApplicationContext(),
					"get fail" + t.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			showProgress(false);
			Toast.makeText(getApplicationContext(), "get cancel",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * The login panel and the register panel are shown one at a time; the agreement row appears
	 * only when registering and the third-party block only when logging in.
	 */
	private void showLoginLayout(boolean show) {
		mButtonType = show ? 1 : 2;
		setTitles((show ? getResources().getString(R.string.login) : getResources().getString(R.string.register)));

		mServiceLayout.setVisibility(show ? View.GONE : View.VISIBLE);
		mLoginGroup.setVisibility(show ? View.VISIBLE : View.GONE);
		mRegisterGroup.setVisibility(show ? View.GONE : View.VISIBLE);
		mThirdLabel.setVisibility(show ? View.VISIBLE : View.GONE);
		mThirdLoginGroup.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner positions start at 0, so the first entry gives career 1.
		career = position + 1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With no selection, the first career is assumed.
		career = 1;
	}

	// 界面消失后的操作
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the progress indicator when the screen leaves the foreground, for example while
		// the forgotten-password screen or the agreement page is open.
		showProgress(false);
	}
}

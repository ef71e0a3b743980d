/*
 * Registers a new account by mobile number with an SMS validation code. Tapping the code label
 * checks the number, starts the countdown timer and sends task 22. Tapping the submit button
 * validates every field and sends task 2 with an MD5-hashed password, device id and IP. Both
 * replies, and failures as what 0, come back on one handler, and the isGetValidateCode flag tells
 * linkError which request failed. A successful registration saves the credentials and user id in
 * SharedPrefHelper and returns ACTIVITY_RESULT_CODE_LOGIN to the caller.
 */
package com.allenex.app.exam.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.CryptoUtil;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.util.StringUtil;
import com.allenex.app.core.util.UUIDUtil;
import com.allenex.app.core.widget.processbutton.iml.ActionProcessButton;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.app.BaseActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.utils.IPUtils;
import com.allenex.app.exam.view.exams.utils.ParamsUtils;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.utils.MyCountTimer;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册Activity
 */
public class RegisterActivity extends BaseActivity {

    private EditText usernameEdit; //用户名输入框
    private EditText passwordEdit; //密码输入框
    private EditText password2Edit; // 确认密码输入框
    private String username; //用户名
    private String password; //密码
    private String password2; // 确认密码
    /**
     * Submit button; despite the comment, its tap sends the registration request.
     */
    private ActionProcessButton loginBtn; //登录按钮
    private String machineSign; //设备标识码
    private EditText validateEdit; // 验证码 EditText
    private String validateCode; // 验证码
    private TextView validateCodeTv; //验证码TextView
    private CheckBox LicenseCheckBox; //选择条约
    /**
     * Drives the code label's countdown; it is bound once in initView and started on each accepted
     * get-code tap.
     */
    private MyCountTimer timeCount; // 倒计时监听事件
    private Intent intent;
    /**
     * True after a code request is sent and false after a submit tap; it decides which message
     * linkError shows.
     */
    private boolean isGetValidateCode = false;// 获取验证码结果
    /**
     * Routes replies by task id: 2 for registration and 22 for the code request. 0 is a failure of
     * either; it re-enables the inputs before linkError picks the message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String registerResult = (String) msg.obj;
                    setData(registerResult);
                    break;
                case 0:
                    loginBtn.setProgress(0);
                    usernameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    linkError();
                    break;
                case 22:
                    String validateCodeResult = (String) msg.obj;
                    LogUtils.i("Registe", validateCodeResult);
                    validateResult(validateCodeResult);
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);
        initView();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_text).text("注册");
        usernameEdit = aq.id(R.id.username).getEditText();
        passwordEdit = aq.id(R.id.password).getEditText();
        validateEdit = aq.id(R.id.validate).getEditText();
        password2Edit = aq.id(R.id.password2).getEditText();
        validateCodeTv = aq.id(R.id.user_register_valedate).clicked(this).getTextView();
        LicenseCheckBox = aq.id(R.id.user_register_checkbox).getCheckBox();
        aq.id(R.id.login_layout).clicked(this);
        aq.id(R.id.user_register_licese).clicked(this);
        loginBtn = (ActionProcessButton) aq.id(R.id.login).getView();
        loginBtn.setOnClickListener(this);
        timeCount = new MyCountTimer(validateCodeTv, 0xfff30008,0xff969696);

    }


    /**
     * 注册
     */
    @Override
    public void initData() {
        // Launch intent, returned through setResult after a successful registration.
        intent = getIntent();
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();
        password2 = password2Edit.getText().toString();
        validateCode = validateEdit.getText().toString();
        machineSign = UUIDUtil.getDeviceUUID(this);
        // Nothing is sent unless every check in validate passes, and the password is hashed only
        // then.
        if (validate()) {
            String pwd = CryptoUtil.md5HexDigest(password,null);
            loginBtn.setProgress(50);
            usernameEdit.setEnabled(false);
            // Only the username and password inputs are disabled during the request; the handler
            // re-enables the same two.
            passwordEdit.setEnabled(false);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("machineSign", machineSign);
            params.put("password", pwd);
            params.put("userName", username);
            params.put("validateCode", validateCode);
            params.put("registIp", IPUtils.getIP(RegisterActivity.this)); //添加注册IP
            String url = URLs.register();
            ParamsUtils.getInstance(RegisterActivity.this);
            HashMap<String, String> commenParams = ParamsUtils.getCommenParams(params);
            // Task id 2 is the handler's registration case.
            Task ts_register = new Task(2, url, commenParams);
            ApiClient.saveData(ts_register, handler);
        }
    }

    /**
     * 获取验证码
     */
    public void getValidateCode() {
        // The caller reads and trims the username and passes it through checkPhoneNum before this
        // runs. Task id 22 routes the reply to validateResult.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", username);
        params.put("type", "1");
        String url = URLs.validate();
        ParamsUtils.getInstance(RegisterActivity.this);
        HashMap<String, String> commenParams = ParamsUtils.getCommenParams(params);
        Task ts_validate = new Task(22, url, commenParams);
        ApiClient.saveData(ts_validate, handler);
    }

    /**
     * 验证输入内容
     *
     * @return 如验证通过，则返回true
     */
    private boolean validate() {
        // Checks run in a fixed order and only the first failure is shown. For example, a valid
        // number and a filled-in code with matching 3-character passwords get the 4-20 length
        // message.
        boolean result = false;
        boolean isRight = checkPhoneNum();
        if(isRight) {
            if (StringUtil.isEmpty(validateCode)) {
                showAppMsg("验证码不能为空");
            } else if (StringUtil.isEmpty(password)) {
                showAppMsg("密码不能为空");
            } else if (StringUtil.isEmpty(password2)) {
                showAppMsg("请输入确认密码");
            } else if (!password.equals(password2)) {
                showAppMsg("两次输入密码不一致");
            } else if (password.length() < 4 || password.length() > 20) {
                showAppMsg("请输入4-20位密码");
            } else if (!LicenseCheckBox.isChecked()) {
                showAppMsg("您必须同意使用条款才能注册");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 检查手机号码
     * @return 返回true &  false
     */
    private boolean checkPhoneNum(){
        // Requires exactly 11 characters before the pattern is tried; e.g. 13812345678 passes,
        // while 12345678901 fails the pattern because its second digit is 2.
        boolean result = false;
        if (StringUtil.isEmpty(username)){
            showAppMsg("请输入正确的手机号");
        }else if(username.length() < 11 || username.length()>11){
            showAppMsg("手机号格式不正确");
        }else{
            if(username.length() == 11){
                Pattern p = Pattern.compile("^[1][3,5,7,8][0-9]{9}$"); // 验证手机号
                Matcher m = p.matcher(username);
                if (!m.matches()){
                    showAppMsg("请输入正确的手机号");
                }
                // Result mirrors the match, so an invalid number both shows a message and returns
                // false.
                result = m.matches();
            }else{
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断注册结果
     */
    private void setData(String registerResult) {
        // Inputs are re-enabled first so they recover even if parsing fails.
        try {
            usernameEdit.setEnabled(true);
            passwordEdit.setEnabled(true);
            JSONObject object = new JSONObject(registerResult);
            JSONObject object_result = object.getJSONObject("result");
            int code = object_result.getInt("code");
            // Code 0 shows the server's own message; any other code counts as success.
            if (code == 0) {
                showAppMsg(object_result.getString("message"));
                loginBtn.setProgress(0);
            } else {
            	Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                JSONObject body = object.getJSONObject("body");
                int uid = body.getInt("userId");
                // The saved username is what LoginActivity prefills on its next start.
                SharedPrefHelper.getInstance().setLoginUsername(username);
                SharedPrefHelper.getInstance().setLoginPassword(password);
                SharedPrefHelper.getInstance().setUserId(uid + "");
                SharedPrefHelper.getInstance().setIsLogin(true);
                loginBtn.setProgress(100);
                // Caller receives the login result code; LoginActivity forwards it when this was
                // started with request 101.
                setResult(Constants.ACTIVITY_RESULT_CODE_LOGIN, intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loginBtn.setProgress(0);
            showAppMsg("服务器异常");
        }
    }

    /**
     * 获取验证码结果
     */
    private void validateResult(String result) {
        try {
            JSONObject validateObject = new JSONObject(result);
            JSONObject resultObject = validateObject.getJSONObject("result");
            // Only a code of "1" counts as sent; otherwise the server's message is shown.
            if (resultObject.getString("code").equals("1")) {
                showAppMsg("验证码已发送");
            } else {
                showAppMsg(resultObject.getString("message"));
            }
        } catch (JSONException e) {
            showAppMsg("获取验证码失败");
            e.printStackTrace();
        }

    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;
            case R.id.login:
                // Clears the flag so a failure of this request is reported as a connection error
                // and resets the button.
                isGetValidateCode = false;
                if (NetworkUtil.isNetworkAvailable(RegisterActivity.this)) {
                    initData();
                } else {
                    showAppMsg("请先连接网络");
                }
                break;
            case R.id.user_register_valedate:
                // Number is read and trimmed here because getValidateCode sends the username
                // field.
                username = usernameEdit.getText().toString().trim();
                if (NetworkUtil.isNetworkAvailable(RegisterActivity.this)) {
                    if (checkPhoneNum()) {
                        isGetValidateCode = true;
                        // Countdown starts before the request is sent, so it runs even when
                        // sending the code fails.
                        timeCount.start();
                        getValidateCode();
                    }
                } else {
                    showAppMsg("请先连接网络");
                }
                break;
            case R.id.user_register_licese:
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("app_webview_title", "服务条款和细则");
                intent.putExtra("app_webview_url", "http://m.exam-portal.example/c/2017-01-10/646090.shtml");
                startActivity(intent);
                break;
            case R.id.login_layout:
                finish();
                break;
        }
    }

    /**
     * 网络请求失败
     */
    private void linkError(){
        // A failed code request leaves the submit button's progress as it was.
        if(!isGetValidateCode){
            loginBtn.setProgress(0);
            showAppMsg("连接服务器失败");
        }else{
            showAppMsg("获取验证码失败");
        }
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
        setResult(Constants.ACTIVITY_RESULT_CODE_LOGIN,null);
        finish();
    }
}

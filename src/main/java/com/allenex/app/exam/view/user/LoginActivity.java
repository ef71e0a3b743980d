/*
 * Signs a user in against the server and then routes to whatever screen the launching intent asked
 * for. A login tap checks the network, reads and validates the fields, and sends an MD5-hashed
 * password with device and IP details as task 1 through ApiClient. The reply arrives on the
 * handler, which passes it to setData. On success the user is stored in UserDB and
 * SharedPrefHelper, the caller receives ACTIVITY_RESULT_CODE_LOGIN, judge opens any follow-up
 * screen, and a LoginEvent is posted. Registration goes to RegisterActivity with request code 101,
 * and its login result is passed straight back.
 */
package com.allenex.app.exam.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.CryptoUtil;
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
import com.allenex.app.exam.event.LoginEvent;
import com.allenex.app.exam.utils.IPUtils;
import com.allenex.app.exam.view.exams.utils.ParamsUtils;
import com.allenex.app.exam.view.push.bean.PushMessage;
import com.allenex.app.exam.view.question.MyQuestionList;
import com.allenex.app.exam.view.setting.WebViewActivity;
import com.allenex.app.exam.view.user.bean.User;
import com.allenex.app.exam.view.user.db.UserDB;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity {
    /**
     * Holds the intent handed back through setResult; initData sets it from getIntent, and a
     * register tap replaces it with the RegisterActivity intent.
     */
    Intent intent;
    private ActionProcessButton loginBtn; //登录按钮
    private EditText usernameEdit; //用户名输入框
    private EditText passwordEdit; //密码输入框
    private String username; //用户名
    private String password; //密码
    /**
     * Device identifier from UUIDUtil, sent with each login request.
     */
    private String machineSign; //设备标识码
    /**
     * Created on the main thread, so replies from ApiClient are handled on it. what 1 carries the
     * response text of the login task, which is created with the same id. 0 is handled as a
     * connection failure: it resets the button and re-enables the fields so the user can retry.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String logInResult = (String) msg.obj;
                    setData(logInResult);
                    break;
                case 0:
                    showAppMsg("连接服务器失败");
                    loginBtn.setProgress(0);
                    usernameEdit.setEnabled(true);
                    passwordEdit.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        initView();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_text).text("登录");
        usernameEdit = aq.id(R.id.username).getEditText();
        passwordEdit = aq.id(R.id.password).getEditText();
        aq.id(R.id.register).clicked(this);
        loginBtn = (ActionProcessButton) aq.id(R.id.login).getView();
        loginBtn.setOnClickListener(this);
        // Prefills the username saved by the last successful login; a null or empty value leaves
        // the field blank.
        String loginUsername = SharedPrefHelper.getInstance().getLoginUsername();
        if (loginUsername != null && !"".equals(loginUsername)) {
            usernameEdit.setText(loginUsername);
        }
    }

    @Override
    public void initData() {
        intent = getIntent();
        // Fields are read again on every tap, so the values sent, and later saved in setData, are
        // the ones present at submit time.
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();
        machineSign = UUIDUtil.getDeviceUUID(this);
        // The hash is computed before validation; the plain password stays in the field variable
        // and is what setData stores.
        String pwd = CryptoUtil.md5HexDigest(password, null);
        if (validate()) {
            // Progress 50 marks the request as in flight; the inputs stay disabled until the
            // handler resets them on a reply or a failure.
            loginBtn.setProgress(50);
            usernameEdit.setEnabled(false);
            passwordEdit.setEnabled(false);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("password", pwd);
            params.put("userName", username);
            params.put("machineSign", machineSign);
            params.put("loginIp", IPUtils.getIP(LoginActivity.this));
            params.put("deviceToken", SharedPrefHelper.getInstance().getDeviceToken());
            String url = URLs.login1_5();
            // getInstance is called before the static getCommenParams, whose merged map is what
            // gets sent.
            ParamsUtils.getInstance(LoginActivity.this);
            HashMap<String, String> commenParams = ParamsUtils.getCommenParams(params);
            // Task id 1 is the message code the handler routes to setData.
            Task ts_login = new Task(1, url, commenParams);
            ApiClient.saveData(ts_login, handler);
        }
    }

    /**
     * 验证输入内容
     *
     * @return 如验证通过，则返回true
     */
    private boolean validate() {
        // Username is checked first, so when both fields are empty only the username message
        // appears.
        boolean result = false;
        if (StringUtil.isEmpty(username)) {
            showAppMsg("用户名不能为空");
        } else if (StringUtil.isEmpty(password)) {
            showAppMsg("密码不能为空");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 判断登录结果
     */
    private void setData(String logInResult) {
        try {
            // Fields are re-enabled before parsing so they become usable again even when the JSON
            // is malformed.
            usernameEdit.setEnabled(true);
            passwordEdit.setEnabled(true);
            JSONObject jo = new JSONObject(logInResult);
            JSONObject jo_result = jo.getJSONObject("result");
            int code = jo_result.getInt("code");
            // A result code of 0 means the credentials were rejected; any other code, not only 1,
            // is taken as success.
            if (code == 0) {
                showAppMsg("用户名或者密码错误");
                loginBtn.setProgress(0);
            } else {
                loginBtn.setProgress(100);
                JSONObject jo_body = jo.getJSONObject("body");
                int uid = jo_body.getInt("userId");
                // optString does not throw when the token is absent, unlike getInt for userId,
                // which would land in the catch block.
                String accessToken = jo_body.optString("mobileAccessToken");
                User user = new User();
                user.setUserId(uid);
                user.setUsername(username);
                user.setPassword(password);
                user.setAvatarImageUrl(accessToken);
                new UserDB(LoginActivity.this).insert(user);
                SharedPrefHelper.getInstance().setAccessToken(accessToken);
                SharedPrefHelper.getInstance().setLoginUsername(username);
                SharedPrefHelper.getInstance().setLoginPassword(password);
                // User id is stored as text, e.g. 42 becomes "42".
                SharedPrefHelper.getInstance().setUserId(uid + "");
                SharedPrefHelper.getInstance().setIsLogin(true);
                // Result is set before finish so the caller receives it; judge runs first so its
                // follow-up activities are started from this one.
                setResult(Constants.ACTIVITY_RESULT_CODE_LOGIN, intent);
                judge();
                finish();
                // Posted after finish, notifying subscribers that the login state changed.
                EventBus.getDefault().post(new LoginEvent());
            }
        } catch (JSONException e) {
            // Covers a non-JSON reply or a missing result, body, code or userId key.
            showAppMsg("服务器异常");
            loginBtn.setProgress(0);
            e.printStackTrace();
        }
    }

    private void judge() {
        // Reads the launch intent again rather than the intent field, so a register tap in between
        // does not change the routing.
        Intent intent = getIntent();
        PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("pushMessage");
        int type = intent.getIntExtra("type", 0);
        if (type == 0) {
        } else if (type == 1) {
            // type 1 opens the activation form in a web view, built from the saved user, subject
            // and exam ids.
            Intent intent_verify = new Intent(LoginActivity.this, WebViewActivity.class);
            intent_verify.putExtra("app_webview_title", "激活");
            String userId = SharedPrefHelper.getInstance().getUserId();
            int subjectId = SharedPrefHelper.getInstance().getSubjectId();
            int examId = SharedPrefHelper.getInstance().getExamId();
            intent_verify.putExtra("app_webview_url", URLs.verifyForm(subjectId, examId, userId));
            startActivityForResult(intent_verify, 102);
        }
        // A push message is handled in addition to the type branch, so both screens can be
        // started.
        if (pushMessage != null) {
            //questionAnswer
            if (pushMessage.getMessageTypeValue().equals("2")) {
                // Message type "2" opens the question list; the exam and question ids are added
                // only when both are present.
                Intent detailIntent = new Intent(LoginActivity.this, MyQuestionList.class);
                if (pushMessage.getExamId() != null && pushMessage.getQuestionId() != null) {
                    detailIntent.putExtra("examId", pushMessage.getExamId());
                    detailIntent.putExtra("questionAnswerId", pushMessage.getQuestionId());
                }
                startActivity(detailIntent);
            } else {
                // Other push types open a web view, falling back to a default title and site
                // address when the message has none.
                Intent detailIntent = new Intent(LoginActivity.this, WebViewActivity.class);
                if (pushMessage.getPushTypeName() == null || pushMessage.getPushTypeName().isEmpty()) {  //是否有标题
                    pushMessage.setPushTypeName("小奥");
                }
                if (pushMessage.getUrl() == null || pushMessage.getUrl().isEmpty()) {  //是否有链接
                    pushMessage.setUrl("http://www.exam-portal.example/");
                }
                detailIntent.putExtra("app_webview_title", pushMessage.getPushTypeName());
                detailIntent.putExtra("app_webview_url", pushMessage.getUrl());
                startActivity(detailIntent);
            }
        } else if (intent.getBooleanExtra("isActive", false)) {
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
                // Network is checked first, so validation and the request only run when online.
                if (NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
                    initData();
                } else {
                    showAppMsg("请先连接网络");
                }
                break;
            case R.id.register:
                // Replaces the intent field, which onActivityResult then hands back through
                // setResult.
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // A login result from registration is forwarded to this activity's caller together
                // with a LoginEvent, so registering counts as logging in.
                if (resultCode == Constants.ACTIVITY_RESULT_CODE_LOGIN) {
                    setResult(Constants.ACTIVITY_RESULT_CODE_LOGIN, intent);
                    EventBus.getDefault().post(new LoginEvent());
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

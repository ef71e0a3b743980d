/*
 * Settings screen where each tappable row is routed through onClick to a toggle, a confirmation
 * dialog or another screen. The push switch, login state and user id are read from and written to
 * the SharedPrefHelper singleton, so changes made here persist beyond this screen. Logging out
 * sends a signed request through ApiClient with the handler as callback, and the reply comes back
 * as a message with what 46 that setData parses. The clean-cache, push and logout dialogs share
 * the mMaterialDialog field, which each of them overwrites before showing, while download prompts
 * use alertDialog.
 */
package com.allenex.app.exam.view.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.CryptoUtil;
import com.allenex.app.core.util.SystemUtils;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.event.ExitLoginEvent;
import com.allenex.app.exam.widget.DataCleanManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SettingActivity
 * @Description: 设置
 */
public class SettingActivity extends BaseFragmentActivity {
	private ImageView push_iv;
	private TextView tv_clean_cache;
	private MaterialDialog mMaterialDialog;
	private MaterialDialog alertDialog;
	/**
	 * Receives results posted back by ApiClient. What 46 matches the task id used in loginOut, so
	 * the logout reply is routed to setData; what 0 and any other value are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					break;
				case 46:
					setData((String) msg.obj);
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_set);
		// initView must run first because initData writes to tv_clean_cache, which initView looks
		// up.
		initView();
		initData();
	}

	@Override
	public void initView() {

		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(SettingActivity.this).visible();
		aq.id(R.id.iv_class).clicked(this);
		aq.id(R.id.iv_continue_education).clicked(this);
		aq.id(R.id.ll_advice).clicked(this);
		aq.id(R.id.ll_commonthing).clicked(this);
		aq.id(R.id.iv_dayi).clicked(this);
		aq.id(R.id.ll_about_us).clicked(this);
		aq.id(R.id.ll_quit).clicked(this);
		aq.id(R.id.top_title_text).text("设置");
		push_iv = (ImageView) aq.id(R.id.push_iv).clicked(this).getView();
		// The switch image mirrors the saved push flag, which showTitleInfo flips on every change.
		push_iv.setImageResource(SharedPrefHelper.getInstance().getIsPush() ? R.drawable.set_button_on : R.drawable.set_button_off);

		aq.id(R.id.ll_clean_cache).clicked(this);
		tv_clean_cache = aq.id(R.id.tv_clean_cache).getTextView();

		aq.id(R.id.ll_order).clicked(this);

		// The quit row appears only for a logged-in user; it is hidden again after a confirmed
		// logout.
		if (SharedPrefHelper.getInstance().isLogin()) {
			aq.id(R.id.ll_quit).visibility(View.VISIBLE);
		} else {
			aq.id(R.id.ll_quit).visibility(View.GONE);
		}

	}

	@Override
	public void initData() {
		// Any exception from the size lookup is swallowed, leaving the label with its layout text.
		try {
			tv_clean_cache.setText(DataCleanManager.getDataBaseCacheSize(getApplicationContext()));
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_title_left:
				onBackPressed();
				break;

			case R.id.push_iv:
				showTitleInfo();
				break;

			case R.id.ll_order:
				giveFavor();
				break;

			case R.id.ll_advice:
				Intent intent_feedback = new Intent(SettingActivity.this, FeedBackActivity.class);
				startActivity(intent_feedback);
				break;

			case R.id.ll_commonthing:
				Intent intent_help = new Intent(SettingActivity.this, WebViewActivity.class);
				intent_help.putExtra("app_webview_title", "常见问题");
				intent_help.putExtra("app_webview_url", URLs.questionHelp(SystemUtils.getVersion(this), "1"));
				startActivity(intent_help);
				break;

			case R.id.ll_about_us:
				Intent intent_about = new Intent(SettingActivity.this, AboutActivity.class);
				startActivity(intent_about);
				break;

			case R.id.ll_clean_cache:
				try {
					DataCleanManager.getDataBaseCacheSize(getApplicationContext());
					// The dialog opens only when the size text is neither empty nor "0.0Byte", so
					// a tap with nothing cached does nothing; exceptions are swallowed the same
					// way.
					if (!DataCleanManager.getDataBaseCacheSize(getApplicationContext()).equals("")
							&& !DataCleanManager.getDataBaseCacheSize(getApplicationContext()).equals("0.0Byte")) {
						showCleanTitle();
					}
				} catch (Exception e) {
				}

				break;

			case R.id.iv_class:
				downloadDialog("示例会计课堂", "https://download.example/app/classroom_aphone.apk");
				break;

			case R.id.iv_dayi:
				downloadDialog("轻松过关答疑", "https://download.example/kaoqian/bookapp/bookqa_phone.apk");
				break;

			case R.id.iv_continue_education:
				downloadDialog("示例会计继教", "https://download.example/app/jxjy_aphone.apk");
				break;
			case R.id.ll_quit:
				// The login state is checked again so the logout dialog opens only for a logged-in
				// user.
				if (SharedPrefHelper.getInstance().isLogin()) {
					exitLogin();
				}
				break;
		}
	}

	// 清除缓存窗口
	private void showCleanTitle() {
		mMaterialDialog = new MaterialDialog(this)
				.setTitle(getResources().getString(R.string.set_clean_title))
				.setMessage(getResources().getString(R.string.set_clean_message))
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DataCleanManager.cleanDatabases(getApplicationContext());
						// The label is emptied instead of being measured again.
						tv_clean_cache.setText("");
						mMaterialDialog.dismiss();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.show();
	}

	// 推送开关
	private void showTitleInfo() {
		// Turning push on happens at once, while turning it off needs confirmation. Both paths
		// update the saved flag, the agent and the switch image together.
		if (!SharedPrefHelper.getInstance().getIsPush()) {
			SharedPrefHelper.getInstance().setIsPush(true);
			closePush(false);
			push_iv.setImageResource(R.drawable.set_button_on);
		}
		// 确认后关闭推送
		else {
			mMaterialDialog = new MaterialDialog(this)
					.setTitle(getResources().getString(R.string.set_push_title))
					.setMessage(getResources().getString(R.string.set_push_message))
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SharedPrefHelper.getInstance().setIsPush(false);
							push_iv.setImageResource(R.drawable.set_button_off);
							closePush(true);
							mMaterialDialog.dismiss();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMaterialDialog.dismiss();
						}
					});
			mMaterialDialog.show();
		}
	}

	// 关闭推送
	private void closePush(boolean isClose) {
		// True disables the push agent and false enables it, so callers pass the opposite of the
		// new push flag.
		if (isClose) {
			mpAgent.disable();
		} else {
			mpAgent.enable();
		}
	}

	// 下载某个应用
	private void downloadDialog(String appName, final String url) {
		// Kept in alertDialog, apart from mMaterialDialog, so a download prompt does not replace
		// the field the other dialogs use.
		alertDialog = new MaterialDialog(this);
		alertDialog.setTitle("提示");
		alertDialog.setMessage("是否确定下载" + appName);
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The confirm button hands the url to whichever installed app handles ACTION_VIEW
				// for it.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		alertDialog.show();
	}

	// 退出登录
	private void exitLogin() {
		mMaterialDialog = new MaterialDialog(this)
				.setTitle("退出登录?")
				.setMessage("确定退出登录？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// loginOut must run before the user id is cleared, because it reads that
						// id from preferences to build the request. The preference resets and the
						// event broadcast follow, then the screen closes.
						loginOut();
						aq.id(R.id.ll_quit).visibility(View.GONE);
						mMaterialDialog.dismiss();
						SharedPrefHelper.getInstance().setUreadPushNumber(0);
						SharedPrefHelper.getInstance().setIsLogin(false);
						SharedPrefHelper.getInstance().setUserId("");
						// Posts ExitLoginEvent(false) to subscribers on the default EventBus.
						EventBus.getDefault().post(new ExitLoginEvent(false));
						onBackPressed();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.show();

	}

	// 登出接口
	private void loginOut() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", SystemUtils.getPackageName(appContext)); // APP唯一标识
		params.put("appName", "da-exam-app");// 站点
		params.put("userId", SharedPrefHelper.getInstance().getUserId());
		params.put("version", SystemUtils.getVersion(appContext)); // APP客户端版本号
		params.put("deviceToken", SharedPrefHelper.getInstance().getDeviceToken());
		params.put("phoneOsType", "Android");
		// The signature is computed from the map as filled up to this point, so any parameter it
		// should cover must be put before this line.
		params.put("sign", CryptoUtil.sign(params));

		// Task id 46 is the value the handler switches on when the reply arrives.
		ApiClient.saveData(new Task(46, URLs.loginOut(), params), handler);

	}

	// 去评价
	private void giveFavor() {
		try {
			// Opens this app's store page through a market: URI. If no installed app handles that
			// scheme, the ActivityNotFoundException is caught and only printed.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 物理键返回
	 */
	@Override
	public void onBackPressed() {
		// Finishes directly without calling super.
		finish();
	}

	private void setData(String resultData) {
		try {
			// Logs the raw reply, then reads result.code; a malformed reply or a missing key only
			// prints the JSONException.
			Log.i("LogInResult", resultData);
			JSONObject data = new JSONObject(resultData);
			JSONObject result = data.getJSONObject("result");
			result.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Backend stand-in, user area: SMS code, register, log in, log out. No SMS can be sent, so a code
 * goes to this process's log (and Store.smsCode). Accounts live in the Store's "users" list.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public class UserApi {

	private final Store store;
	private final Random random = new Random();

	public UserApi(Store store) {
		this.store = store;
	}

	/** POST mobile, type */
	public Object validate(Map<String, String> p) throws Exception {
		checkSign(p);
		String mobile = p.get("mobile");
		if (Store.empty(mobile)) {
			throw new BackendServer.Refused("请输入手机号");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		store.smsCodes.put(mobile, code);
		System.out.println("backend: SMS code for " + mobile + " is " + code);
		return null;
	}

	/** POST userName, password (md5), validateCode */
	public Object register(Map<String, String> p) throws Exception {
		checkSign(p);
		String userName = p.get("userName");
		String code = p.get("validateCode");
		if (Store.empty(code) || !code.equals(store.smsCodes.get(userName))) {
			throw new BackendServer.Refused("验证码错误");
		}
		if (store.first("users", "userName", userName) != null) {
			throw new BackendServer.Refused("该手机号已注册");
		}
		if (Store.empty(p.get("password"))) {
			throw new BackendServer.Refused("请输入密码");
		}
		store.smsCodes.remove(userName);
		JSONObject user = new JSONObject();
		user.put("userId", store.newId());
		user.put("userName", userName);
		user.put("password", p.get("password"));
		store.add("users", user);
		JSONObject body = new JSONObject();
		body.put("userId", user.get("userId"));
		return body;
	}

	/** POST userName, password (md5) */
	public Object login1_5(Map<String, String> p) throws Exception {
		checkSign(p);
		JSONObject user = store.first("users", "userName", p.get("userName"));
		if (user == null || !user.getString("password").equalsIgnoreCase(p.get("password"))) {
			throw new BackendServer.Refused("用户名或密码错误");
		}
		String token = UUID.randomUUID().toString();
		store.tokens.put(token, user.getInteger("userId"));
		JSONObject body = new JSONObject();
		body.put("userId", user.get("userId"));
		body.put("mobileAccessToken", token);
		return body;
	}

	/** POST userId: ends that user's sessions */
	public Object loginOut(Map<String, String> p) {
		store.tokens.values().removeAll(Collections.singleton(Store.num(p.get("userId"))));
		return null;
	}

	/** The app's common params: appName given, and sign = MD5 of the other params sorted as name=value&... */
	private static void checkSign(Map<String, String> p) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
			if (!"sign".equals(e.getKey())) {
				text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
		if (Store.empty(p.get("appName")) || !String.format("%032x", new BigInteger(1, md5)).equals(p.get("sign"))) {
			throw new BackendServer.Refused("签名错误");
		}
	}
}

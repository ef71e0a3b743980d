package com.allenex.app.exam.api;

import java.util.HashMap;

/**
 * 请求任务: its id comes back as Message.what with the reply; params are sent as a form.
 */
public class Task {

	private final int id;
	private final String url;
	private final HashMap<String, String> params;

	public Task(int id, String url) {
		this(id, url, new HashMap<String, String>());
	}

	public Task(int id, String url, HashMap<String, String> params) {
		this.id = id;
		this.url = url;
		this.params = params;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}

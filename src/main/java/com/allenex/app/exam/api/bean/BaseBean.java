package com.allenex.app.exam.api.bean;

/**
 * 接口返回: {"result":{"code":1,"message":"..."},"body":...}; code 1 is success, and body keeps
 * its JSON text for the caller to parse.
 */
public class BaseBean {

	private Result result;
	private String body;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public static class Result {

		private int code;
		private String message;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}

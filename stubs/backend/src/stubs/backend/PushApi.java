/*
 * Backend stand-in, push messages: the messages of one push type and the read marks. A message
 * without userId goes to everyone; type "2" messages point at a Q&A thread (questionAnswerId), the
 * others at a page (url). No push is sent: the messages are the data file's.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PushApi {

	private final Store store;

	public PushApi(Store store) {
		this.store = store;
	}

	/** GET userId, typeId (the push type), deviceToken: {messageList: [...]}, newest first */
	public Object getPushMsgTypeInfo(Map<String, String> p) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject message : messages(store, p.get("userId"))) {
			if (message.getString("pushTypeId").equals(p.get("typeId"))) {
				list.add(message);
			}
		}
		JSONObject body = new JSONObject();
		body.put("messageList", list.isEmpty() ? null : list);
		return body;
	}

	/** GET userId, pushMessageId, readType: marks the message read; refused when it already was. */
	public Object getConnectBackground(Map<String, String> p) {
		for (JSONObject message : messages(store, p.get("userId"))) {
			if (message.getString("pushMessageId").equals(p.get("pushMessageId"))) {
				if (!store.readMarks.add(p.get("userId") + "/" + p.get("pushMessageId"))) {
					throw new BackendServer.Refused("消息已读");
				}
				return null;
			}
		}
		throw new BackendServer.Refused("没有该消息");
	}

	/** The user's messages with readStatus "0"/"1", pushTypeName and url. */
	static List<JSONObject> messages(Store store, String userId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject message : store.list("pushMessages")) {
			if (message.get("userId") == null || message.getString("userId").equals(userId)) {
				JSONObject row = (JSONObject) message.clone();
				String id = message.getString("pushMessageId");
				row.put("readStatus", store.readMarks.contains(userId + "/" + id) ? "1" : "0");
				row.put("pushTypeName", store.first("pushTypes", "pushTypeId", message.get("pushTypeId")).get("pushTypeName"));
				if (message.get("questionAnswerId") == null) {
					row.put("url", store.baseUrl + "/page/message?pushMessageId=" + id);
				}
				list.add(row);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("createTime").compareTo(a.getString("createTime"));
			}
		});
		return list;
	}
}

/*
 * Maps the logged-in user to a Serializable row of table t_user keyed by the @Id dbId. The server
 * user ID, name, password and avatar URL are held as given by plain getters and setters.
 */
package com.allenex.app.exam.view.user.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;

/**
 * 登录用户, kept as the one row of UserDB.
 */
@Table(name = "t_user")
public class User implements Serializable {

	@Id
	private int dbId;
	/**
	 * An int here, separate from the dbId row key.
	 */
	private int userId;
	private String username;
	private String password;
	private String avatarImageUrl;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAvatarImageUrl() {
		return avatarImageUrl;
	}

	public void setAvatarImageUrl(String avatarImageUrl) {
		this.avatarImageUrl = avatarImageUrl;
	}
}

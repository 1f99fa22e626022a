/*
 * Mutable holder of a username, password and login time with plain getters and setters and no
 * checks; fields start null or zero.
 */
package cn.zenvomex.littlesdk.imp.middle.data;

public class UserInfo {
	private String username;
	private String password;
	private long logintime;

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

	public long getLogintime() {
		return logintime;
	}

	public void setLogintime(long logintime) {
		this.logintime = logintime;
	}
}

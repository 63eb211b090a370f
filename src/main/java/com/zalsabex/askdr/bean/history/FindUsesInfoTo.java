package com.zalsabex.askdr.bean.history;

/**
 * Request carrying only a token and a user id. It does not implement Serializable.
 */
public class FindUsesInfoTo {
	private String token;
	private String usersId;
	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}
	/**
	 * @return the usersId
	 */
	public String getUsersId() {
		return usersId;
	}
	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * @param usersId the usersId to set
	 */
	public void setUsersId(String usersId) {
		this.usersId = usersId;
	}

}

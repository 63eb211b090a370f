/*
 * Serializable pair produced by login: a token string and a UserBean, both stored as given.
 */
package com.zalsabex.askdr.bean.user.login;

import com.zalsabex.askdr.bean.user.UserBean;

import java.io.Serializable;

/**
 * 功能描述：登录回传bean
 * 
 */
public class LoginBean implements Serializable{
	
	private String token;
    /**
     * The setter keeps the given UserBean reference itself, so changes to that object show through
     * getUsersDto.
     */
    private UserBean usersDto;
	public String getToken() {
		return token;
	}
	public UserBean getUsersDto() {
		return usersDto;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUsersDto(UserBean usersDto) {
		this.usersDto = usersDto;
	}
	
	
}

/*
 * Holds a raw access token string, which is null until setToken is called.
 */
package com.renrofen.sdk.authentication.model;

public class AccessToken2 {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}

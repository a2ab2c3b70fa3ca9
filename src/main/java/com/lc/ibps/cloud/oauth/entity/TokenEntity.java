package com.lc.ibps.cloud.oauth.entity;

import lombok.Data;

/**
 * OAuth 服务端签发的 access token
 */
@Data
public class TokenEntity {
	/**
	 * Names match the server's JSON keys, so Jackson binds them through the Lombok getters.
	 */
	private String access_token;
	private long expires_in;
}

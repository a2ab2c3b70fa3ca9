/*
 * Settings bound from com.lc.authorization.*; the URL lists hold Ant patterns matched against
 * request URIs, and an empty list matches nothing.
 */
package com.lc.ibps.cloud.oauth.client.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;

import lombok.Data;

/**
 * OAuth 客户端配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "com.lc.authorization")
public class AuthorizationConfig {
	private static final AntPathMatcher MATCHER = new AntPathMatcher();

	private String serverUrl;
	private boolean enable = true;
	private boolean permissionFilterEnable = true;
	private List<String> ignorePermissionUrls = new ArrayList<>();
	private List<String> limitUrls = new ArrayList<>();

	public boolean isIgnorePermissionUrl(String uri) {
		return ignorePermissionUrls.stream().anyMatch(pattern -> MATCHER.match(pattern, uri));
	}

	public boolean isLimitUrl(String uri) {
		return limitUrls.stream().anyMatch(pattern -> MATCHER.match(pattern, uri));
	}
}

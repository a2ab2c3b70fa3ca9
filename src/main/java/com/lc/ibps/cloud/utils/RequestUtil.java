/*
 * Returns the socket peer address; X-Forwarded-For is not consulted.
 */
package com.lc.ibps.cloud.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求工具
 */
public final class RequestUtil {

	public static String getIpAddr(HttpServletRequest request) {
		return request.getRemoteAddr();
	}
}

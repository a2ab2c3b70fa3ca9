package com.lc.ibps.cloud.utils;

import com.lc.ibps.base.core.util.string.StringUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求工具
 */
public final class RequestUtil {

	public static String getIpAddr(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		return StringUtil.isNotBlank(forwarded) ? forwarded.split(",")[0].trim() : request.getRemoteAddr();
	}
}

/*
 * Base for the client servlet filters. Spring injects the shared settings and the platform
 * verifier, and the helpers either forward to that verifier or read request data; a grant request
 * also sends the current thread's IP.
 */
package com.lc.ibps.cloud.oauth.client.filter;

import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.client.config.AuthorizationConfig;
import com.lc.ibps.cloud.oauth.client.service.IPlatformVerify;

import javax.servlet.Filter;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * OAuth 客户端过滤器基类
 */
public abstract class AbstractFilter implements Filter {
	@Autowired
	protected AuthorizationConfig authorizationConfig;
	@Autowired
	protected IPlatformVerify platformVerify;

	protected void logApiInvoke(String url, String app, String userAccount, String ip, String success, String message) {
		platformVerify.logApiInvoke(url, app, userAccount, ip, success, message);
	}

	protected APIResult<Boolean> apiResult(String requestURI, String app, String userAccount, String methodHeader, String apiPrefixHeader) {
		// The IP is read from the thread context, so it must be set earlier on this thread, or
		// null is passed on.
		return platformVerify.apiResult(requestURI, app, userAccount, methodHeader, apiPrefixHeader, ContextUtil.getCurrentUserIp());
	}

	/**
	 * Throws ClassCastException for a non-HTTP request; getApiPrefix does the same, and it gives
	 * null when the header is absent.
	 */
	protected String getHttpMethod(ServletRequest request) {
		return ((HttpServletRequest) request).getMethod();
	}

	protected String getApiPrefix(ServletRequest request) {
		return ((HttpServletRequest) request).getHeader("X-Forwarded-Prefix");
	}
}

/*
 * Reads an access token from the X-Authorization-access_token header or the access_token
 * parameter, and asks the token service to verify it with the caller's remote address. On success
 * it fills the thread context through setContextOne. Requests with no token or a rejected one
 * continue down the chain without a user. Both thread contexts are cleared after the chain, even
 * when it throws.
 */
package com.lc.ibps.cloud.oauth.client.filter;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.client.service.ITokenVerify;
import com.lc.ibps.cloud.utils.RequestUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

/**
 * Token验证过滤器，根据 access token 设置用户上下文
 */
@Component
public class TokenValidatorFilter extends AbstractFilter implements Ordered {
	@Autowired
	private ITokenVerify tokenVerify;

	@Override
	public int getOrder() {
		return 20;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		// The header wins; the parameter is used only when the header is missing or empty.
		String accessToken = StringUtil.defaultIfEmpty(httpRequest.getHeader("X-Authorization-access_token"), request.getParameter("access_token"));
		try {
			if (StringUtil.isNotBlank(accessToken)) {
				APIResult<String> result = tokenVerify.verify(accessToken, false, false, RequestUtil.getIpAddr(httpRequest));
				if (result.isSuccess()) {
					// Only a Boolean true variable marks the login as temporary; a missing
					// variable gives false.
					request.setAttribute("login.temporary", Boolean.TRUE.equals(result.getVariable("temporary")));
					tokenVerify.setContextOne(httpRequest, accessToken, (String) result.getVariable("clientId"), result.getData());
				}
			}
			chain.doFilter(request, response);
		} finally {
			// 避免同一线程的下一个请求继承当前用户
			ContextUtil.clearAll();
			TenantContext.clearAll();
		}
	}
}

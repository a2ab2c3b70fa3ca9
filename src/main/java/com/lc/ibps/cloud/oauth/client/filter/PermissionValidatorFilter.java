/*
 * Decides for each HTTP request whether it passes down the filter chain or gets a JSON permission
 * error instead. doFilter tries a fixed series of bypasses in order: authorization switched off or
 * the URI excluded, a temporary token on a limited URL, the anonymous secret header, the inner
 * secret header, and a super user. If none applies, it calls hasGrant when the context holds an
 * account or a client id. hasGrant asks apiResult for a verdict, then either continues the chain
 * or writes an error through one of the response overloads, and each path logs its outcome via
 * logApiInvoke.
 */
package com.lc.ibps.cloud.oauth.client.filter;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.cloud.utils.SecrectUtil;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

/**
 * 权限验证过滤器
 */
@Component
public class PermissionValidatorFilter extends AbstractFilter implements Ordered {
	private static final Logger logger = LoggerFactory.getLogger(PermissionValidatorFilter.class);

	@Override
	public int getOrder() {
		// Spring runs lower order values first, so this filter runs after ordered beans below 30
		// and before those above it.
		return 30;
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		if (logger.isDebugEnabled()) {
			logger.debug("permissionValidatorFilter initial.");
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		// 设置编码
		httpRequest.setCharacterEncoding("UTF-8");
		httpResponse.setCharacterEncoding("UTF-8");

		String uri = httpRequest.getRequestURI();
		String clientIp = RequestUtil.getIpAddr(httpRequest);
		// 是否临时Token。
		Boolean loginTemporary = (Boolean) request.getAttribute("login.temporary");
		// 1. 配置没有开启权限认证，或者配置权限那里排除了该地址时，不验证。
		// 2. 临时token访问受限地址时，不验证。
		if (!authorizationConfig.isEnable() || !authorizationConfig.isPermissionFilterEnable()
				|| authorizationConfig.isIgnorePermissionUrl(uri)
				|| (BeanUtils.isNotEmpty(loginTemporary) && loginTemporary && authorizationConfig.isLimitUrl(uri))) {
			// Reached when authorization or the permission filter is off, when the URI is
			// excluded, or when a temporary token hits a limited URL. A missing login.temporary
			// attribute is caught by the isNotEmpty check before it is unboxed.
			if (logger.isTraceEnabled()) {
				logger.trace("requestURI {} is ignore.", uri);
			}

			// Bypassed requests log ignore in place of client and account, because identity has
			// not been read on this path.
			logApiInvoke(uri, "ignore", "ignore", clientIp, "Y", "Ignore request");
			chain.doFilter(request, response);
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("oauth client validate permission filter, request id: {}.", ContextUtil.getId());
			logger.debug("oauth client validate permission filter, thread id: {}.", Thread.currentThread().getId());
			logger.debug("oauth client validate permission filter, request path: {}.", uri);

		}

		// 只记录第一个请求头
		Enumeration<String> headers = httpRequest.getHeaderNames();
		if (headers.hasMoreElements()) {
			String headerName = headers.nextElement();
			if (logger.isTraceEnabled()) {
				logger.trace("All header include {} = {}.", headerName, httpRequest.getHeader(headerName));
			}
		}

		String anonymousHeader = httpRequest.getHeader("X-Authorization-anonymous");
		String anonymousSecretValue = SecrectUtil.getAnonymousSecretValue();
		// The request passes only when the header is non-blank and exactly equals the anonymous
		// secret. A missing or different header is not rejected here; it falls through to the
		// identity checks.
		if (StringUtil.isNotBlank(anonymousHeader) && anonymousSecretValue.equals(anonymousHeader)) {
			if (logger.isTraceEnabled()) {
				logger.trace("requestURI {} is anonymous.", uri);
			}

			logApiInvoke(uri, "anonymous", "anonymous", clientIp, "Y", "Anonymous request");
			chain.doFilter(request, response);
			return;
		}

		// Client id and account are read before the inner and super checks so that those paths can
		// record who made the call.
		String clientId = ContextUtil.getCurrentClientId();
		if (logger.isDebugEnabled()) {
			logger.debug("authorization clientId is {}.", clientId);
		}
		String account = ContextUtil.getCurrentUserAccount();
		if (logger.isDebugEnabled()) {
			logger.debug("authorization account is {}.", account);
		}

		String fromInner = httpRequest.getHeader("X-Authorization-inner");
		String innerSecretValue = SecrectUtil.getInnerSecretValue();
		if (logger.isDebugEnabled()) {
			logger.debug("oauth client validate permission filter, from inner is {}.", StringUtil.isNotBlank(fromInner));
		}
		// A match grants every API without calling apiResult.
		if (StringUtil.isNotBlank(fromInner) && innerSecretValue.equals(fromInner)) {
			if (logger.isDebugEnabled()) {
				logger.debug("execute next filter.");
			}
			// All the api can access.
			logApiInvoke(uri, clientId, account, clientIp, "Y", "Inner request");
			chain.doFilter(request, response);
			return;
		}

		// 如果是用户是超级管理员则通过不再进行鉴权
		if (ContextUtil.isSuper()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Super user ignore authorization.");
			}
			logApiInvoke(uri, clientId, account, clientIp, "Y", "Super request");
			chain.doFilter(request, response);
			return;
		}

		// Both branches call hasGrant with the same arguments. Only a request whose account and
		// client id are both blank is refused without asking apiResult.
		if (StringUtil.isNotBlank(account)) {
			// 验证用户是否有权限访问
			hasGrant(request, response, chain, httpResponse, uri, clientId, account, clientIp);
		} else if (StringUtil.isNotBlank(clientId)) { // 客户端是否允许访问
			hasGrant(request, response, chain, httpResponse, uri, clientId, account, clientIp);
		} else {
			logApiInvoke(uri, clientId, account, clientIp, "N", "No permission");
			// No chain.doFilter call follows, so later filters and the target never run for a
			// refused request.
			response(httpResponse, uri);
		}
	}

	/**
	 * 验证是否有权限
	 */
	private void hasGrant(ServletRequest request, ServletResponse response, FilterChain chain, HttpServletResponse httpResponse, String uri, String clientId, String account,
			String clientIp) throws IOException, ServletException {
		// The method and API prefix from the request go to apiResult together with the identity,
		// so the verdict can depend on them.
		String methodHeader = getHttpMethod(request);
		String apiPrefixHeader = getApiPrefix(request);
		// 验证是否有访问该接口权限
		APIResult<Boolean> apiResult = apiResult(uri, clientId, account, methodHeader, apiPrefixHeader);
		if (null != apiResult) {
			// 成功
			if (apiResult.isSuccess() && apiResult.getData()) {
				// Access is granted only when the call succeeded and its data is true; a
				// successful call with false data still counts as a denial.
				logApiInvoke(uri, clientId, account, clientIp, "Y", "Success");
				chain.doFilter(request, response);
			} else {// 其它
				// The returned code depends on the variables set on the result: limit is checked
				// first, then submit.limit, and otherwise the standard illegal-permission code is
				// used.
				logApiInvoke(uri, clientId, account, clientIp, "N", apiResult.getCause());
				// 受限资源
				if (BeanUtils.isNotEmpty(apiResult.getVariable("limit"))) {
					response(httpResponse, StateEnum.ILLEGAL_PERMISSION_LIMIT.getCode(), I18nUtil.getMessage("state." + StateEnum.ILLEGAL_PERMISSION_LIMIT.getCode()), uri);
				} else if (BeanUtils.isNotEmpty(apiResult.getVariable("submit.limit"))) { //提交资源认证失败

					response(httpResponse, StateEnum.ILLEGAL_PERMISSION_SUBMIT_LIMIT.getCode(), I18nUtil.getMessage("state." + StateEnum.ILLEGAL_PERMISSION_SUBMIT_LIMIT.getCode()), uri);
				} else { // 标准权限认证失败
					response(httpResponse, uri);
				}
			}
		} else {
			// A null verdict is answered as a bad request rather than a permission error, and the
			// chain does not continue.
			response(httpResponse, StateEnum.BAD_REQUEST.getCode(), "apiResult is null!", uri);
		}
	}

	private void response(HttpServletResponse httpResponse, String uri) throws IOException {
		// The message is looked up under the key state.<code> for the illegal-permission code.
		response(httpResponse, StateEnum.ILLEGAL_PERMISSION.getCode(), I18nUtil.getMessage("state." + StateEnum.ILLEGAL_PERMISSION.getCode()), uri);
	}

	/**
	 * Only the body and content type are set here; the HTTP status is left unchanged. The cause
	 * becomes the message, a colon and the URI, so "apiResult is null!" with /api/x gives
	 * "apiResult is null!:/api/x".
	 */
	private void response(HttpServletResponse httpResponse, int state, String cause, String uri) throws IOException {
		APIResult<Object> result = new APIResult<>();
		result.setState(state);
		result.setCause(cause + ":" + uri);
		logger.warn("response {}, state {}, cause {}.", state, state, cause + ":" + uri);
		httpResponse.setContentType("application/json");
		httpResponse.getWriter().print(result.toString());
		httpResponse.getWriter().flush();
	}
}

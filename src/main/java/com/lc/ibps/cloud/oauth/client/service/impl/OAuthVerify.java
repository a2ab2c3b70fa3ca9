/*
 * Token and platform checks made by GET calls to the OAuth server at serverUrl. Each method fills
 * a URL template's placeholders in order, and reads the body into an APIResult whose data type is
 * fixed by the ParameterizedTypeReference. logApiInvoke only writes an info log line and calls
 * nothing.
 */
package com.lc.ibps.cloud.oauth.client.service.impl;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.client.config.AuthorizationConfig;
import com.lc.ibps.cloud.oauth.client.service.IPlatformVerify;
import com.lc.ibps.cloud.oauth.client.service.ITokenVerify;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.DefaultUriBuilderFactory;

/**
 * 经 HTTP 调用 OAuth 服务端的验证服务
 */
@Service
public class OAuthVerify implements ITokenVerify, IPlatformVerify {
	private static final Logger logger = LoggerFactory.getLogger(OAuthVerify.class);

	/** 参数值严格编码 */
	private final RestTemplate restTemplate = new RestTemplateBuilder().uriTemplateHandler(new DefaultUriBuilderFactory()).build();
	@Autowired
	private AuthorizationConfig authorizationConfig;

	private <T> APIResult<T> get(String uri, ParameterizedTypeReference<APIResult<T>> type, Object... params) {
		// The server URL is joined by plain concatenation, so a trailing slash would double the
		// one in uri. A null variable expands to an empty value such as username=. A 4xx or 5xx
		// status throws instead of returning, and an empty body gives null.
		return restTemplate.exchange(authorizationConfig.getServerUrl() + uri, HttpMethod.GET, null, type, params).getBody();
	}

	@Override
	public APIResult<TokenEntity> accessToken(String clientId, String clientSecret, String employee_no, String loginPassword,
			String grantType, String tenantId, String scope, String code) {
		// employee_no travels as the username parameter; with null username and password the
		// server receives empty values.
		return get("/token?client_id={clientId}&client_secret={clientSecret}&username={username}&password={password}&grant_type={grantType}"
				+ "&tenant_id={tenantId}&scope={scope}&code={code}",
				new ParameterizedTypeReference<>() {}, clientId, clientSecret, employee_no, loginPassword, grantType, tenantId, scope, code);
	}

	@Override
	public APIResult<String> verify(String accessToken) {
		// Same as the full check with both flags false and no IP, which is sent as ip= with an
		// empty value.
		return verify(accessToken, false, false, null);
	}

	@Override
	public APIResult<String> verify(String accessToken, boolean onlyToken, boolean onlyIp, String ip) {
		return get("/token/verify?token={token}&onlyToken={onlyToken}&onlyIp={onlyIp}&ip={ip}", new ParameterizedTypeReference<>() {},
				accessToken, onlyToken, onlyIp, ip);
	}

	@Override
	public APIResult<Map<String, Object>> requestContext(String accessToken, String username, String tenantId) {
		return get("/token/context?token={token}&username={username}&tenantId={tenantId}", new ParameterizedTypeReference<>() {},
				accessToken, username, tenantId);
	}

	@Override
	public APIResult<Boolean> apiResult(String requestURI, String app, String userAccount, String methodHeader, String apiPrefixHeader, String ip) {
		return get("/api/grant?requestURI={requestURI}&app={app}&userAccount={userAccount}&method={method}&apiPrefix={apiPrefix}&ip={ip}", new ParameterizedTypeReference<>() {},
				requestURI, app, userAccount, methodHeader, apiPrefixHeader, ip);
	}

	@Override
	public APIResult<Boolean> anonResult(String requestURI, String app, String userAccount, String ip) {
		return get("/api/anon?requestURI={requestURI}&app={app}&userAccount={userAccount}&ip={ip}", new ParameterizedTypeReference<>() {}, requestURI, app, userAccount, ip);
	}

	@Override
	public void logApiInvoke(String url, String app, String userAccount, String ip, String success, String message) {
		logger.info("api invoke url {}, app {}, userAccount {}, ip {}, success {}, message {}.", url, app, userAccount, ip, success, message);
	}
}

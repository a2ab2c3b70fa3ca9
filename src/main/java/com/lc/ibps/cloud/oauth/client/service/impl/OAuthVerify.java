package com.lc.ibps.cloud.oauth.client.service.impl;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.client.config.AuthorizationConfig;
import com.lc.ibps.cloud.oauth.client.service.IPlatformVerify;
import com.lc.ibps.cloud.oauth.client.service.ITokenVerify;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 通过 HTTP 调用 OAuth 服务端的 token 与接口授权验证
 */
@Service
public class OAuthVerify implements ITokenVerify, IPlatformVerify {
	private static final Logger logger = LoggerFactory.getLogger(OAuthVerify.class);
	private static final ParameterizedTypeReference<APIResult<Boolean>> BOOLEAN_RESULT = new ParameterizedTypeReference<APIResult<Boolean>>() {};

	private final RestTemplate restTemplate = new RestTemplate();
	@Autowired
	private AuthorizationConfig authorizationConfig;

	// params：参数名与参数值交替
	private <T> APIResult<T> get(String path, ParameterizedTypeReference<APIResult<T>> type, Object... params) {
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(authorizationConfig.getServerUrl() + path);
		Map<String, Object> values = new HashMap<>();
		for (int i = 0; i < params.length; i += 2) {
			builder.queryParam((String) params[i], "{" + params[i] + "}");
			values.put((String) params[i], params[i + 1]);
		}
		return restTemplate.exchange(builder.encode().buildAndExpand(values).toUri(), HttpMethod.GET, null, type).getBody();
	}

	@Override
	public APIResult<TokenEntity> accessToken(String clientId, String clientSecret, String employee_no, String loginPassword,
											  String grantType, String tenantId, String scope, String code) {
		return get("/token", new ParameterizedTypeReference<APIResult<TokenEntity>>() {}, "client_id", clientId, "client_secret", clientSecret,
				"username", employee_no, "password", loginPassword, "grant_type", grantType, "tenant_id", tenantId, "scope", scope, "code", code);
	}

	@Override
	public APIResult<String> verify(String accessToken) {
		return verify(accessToken, false, false, null);
	}

	@Override
	public APIResult<String> verify(String accessToken, boolean onlyToken, boolean onlyIp, String ip) {
		return get("/token/verify", new ParameterizedTypeReference<APIResult<String>>() {}, "token", accessToken, "onlyToken", onlyToken,
				"onlyIp", onlyIp, "ip", ip);
	}

	@Override
	public APIResult<Map<String, Object>> requestContext(String accessToken, String username, String tenantId) {
		return get("/token/context", new ParameterizedTypeReference<APIResult<Map<String, Object>>>() {}, "token", accessToken,
				"username", username, "tenantId", tenantId);
	}

	@Override
	public APIResult<Boolean> apiResult(String requestURI, String app, String userAccount, String methodHeander, String apiPrefixHeader, String ip) {
		return get("/api/grant", BOOLEAN_RESULT, "requestURI", requestURI, "app", app, "userAccount", userAccount,
				"method", methodHeander, "apiPrefix", apiPrefixHeader, "ip", ip);
	}

	@Override
	public APIResult<Boolean> anonResult(String requestURI, String app, String userAccount, String ip) {
		return get("/api/anon", BOOLEAN_RESULT, "requestURI", requestURI, "app", app, "userAccount", userAccount, "ip", ip);
	}

	@Override
	public void logApiInvoke(String url, String app, String userAccount, String ip, String success, String message) {
		logger.info("api invoke url {}, app {}, userAccount {}, ip {}, success {}, message {}.", url, app, userAccount, ip, success, message);
	}
}

package com.lc.ibps.cloud.oauth.client.filter;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.client.config.AuthorizationConfig;
import com.lc.ibps.cloud.oauth.client.service.IPlatformVerify;
import com.lc.ibps.cloud.oauth.client.service.impl.OAuthVerify;

import java.net.URI;

import oauth.OAuthServerStub;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.RequestEntity;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 权限验证的全流程与拒绝的分支
 */
@SpringBootTest(classes = OAuthServerStub.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PermissionValidatorFilterTest {
	/**
	 * Refused bodies are recognized by this prefix: state written before cause, and the cause
	 * starting with the 6030 text and a colon.
	 */
	private static final String REFUSED = "{\"state\":6030,\"cause\":\"没有访问权限:";
	@LocalServerPort
	private int port;
	@Autowired
	private AuthorizationConfig authorizationConfig;
	@Autowired
	private OAuthVerify verify;
	@Autowired
	private TestRestTemplate rest;

	@BeforeEach
	void pointAtServer() {
		// The port changes on each run, so the client is pointed at this server before every test.
		authorizationConfig.setServerUrl("http://localhost:" + port);
	}

	private String get(String uri, String header, String value) {
		return rest.exchange(RequestEntity.get(URI.create(uri)).header(header, value).build(), String.class).getBody();
	}

	private String getAs(String uri, String username) {
		// Gets a token from the stub's /token for client app1; a null username yields a token for
		// the client alone, with an empty account.
		String token = verify.accessToken("app1", "s3cret", username, "123456", null, null, null, null).getData().getAccess_token();
		return get(uri, "X-Authorization-access_token", token);
	}

	@Test
	void tokensGrantsAndSecretsDecide() {
		assertEquals("ok", getAs("/demo/alice/1", "alice"));
		assertTrue(getAs("/demo/other", "alice").startsWith(REFUSED));
		// admin has no pattern in the stub's grant table, so this pass does not come from
		// /api/grant; the stub gives admin isSuper "Y".
		assertEquals("ok", getAs("/demo/other", "admin"));
		assertEquals("ok", getAs("/demo/app/1", null));
		// The stub knows no such token, so verification fails, no user is set, and the request is
		// refused.
		assertTrue(get("/demo/app/1", "X-Authorization-access_token", "made-up").startsWith(REFUSED));
		assertFalse(verify.accessToken("app1", "s3cret", "alice", "wrong", null, null, null, null).isSuccess());
		assertEquals("ok", get("/demo/other", "X-Authorization-anonymous", "anon-secret"));
		assertEquals("ok", get("/demo/other", "X-Authorization-inner", "inner-secret"));
		assertTrue(get("/demo/other", "X-Authorization-inner", "wrong").startsWith(REFUSED));
	}

	private static APIResult<Boolean> refused(String variable) {
		APIResult<Boolean> result = new APIResult<>();
		result.setData(false);
		result.getVariables().put(variable, 1);
		return result;
	}

	private static String answer(PermissionValidatorFilter filter, String uri) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		request.setAttribute("login.temporary", true);
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, new MockFilterChain());
		return response.getContentAsString();
	}

	@Test
	void refusalFollowsTheAnswer() throws Exception {
		PermissionValidatorFilter filter = new PermissionValidatorFilter();
		filter.authorizationConfig = authorizationConfig;
		filter.platformVerify = mock(IPlatformVerify.class);
		// Consecutive calls get these answers in order, and every later call gets null again.
		when(filter.platformVerify.apiResult(any(), any(), any(), any(), any(), any())).thenReturn(refused("limit"), refused("submit.limit"), null);
		// The filter is called on this thread, so it sees this client id; clearAll at the end
		// keeps it out of other tests.
		ContextUtil.setCurrentClientId("app1");
		assertTrue(answer(filter, "/demo/x").startsWith("{\"state\":6031"));
		assertTrue(answer(filter, "/demo/x").startsWith("{\"state\":6032"));
		// The third answer is null, giving state 400. A fourth call would also get null, so the
		// empty body below shows the server was not asked.
		assertTrue(answer(filter, "/demo/x").startsWith("{\"state\":400,\"cause\":\"apiResult is null!"));
		// 临时 token 访问受限地址时不询问服务端
		assertEquals("", answer(filter, "/demo/password/1"));
		ContextUtil.clearAll();
	}
}

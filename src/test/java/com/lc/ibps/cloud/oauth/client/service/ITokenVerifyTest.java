/*
 * Exercises the context rules on a spied OAuthVerify without Spring, so nothing reaches a server.
 * It covers tenant choice and copied user fields, then the errors for failed or missing answers.
 */
package com.lc.ibps.cloud.oauth.client.service;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.oauth.client.service.impl.OAuthVerify;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 用户上下文的规则
 */
class ITokenVerifyTest {
	/**
	 * A spy, so that requestContext can be stubbed while the real context methods run.
	 */
	private final OAuthVerify verify = spy(new OAuthVerify());

	private String tenantOf(String requested) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("X-Authorization-tenantid", requested);
		request.addHeader("X-Forwarded-For", "10.0.0.9");
		verify.setContextOnce(request, "token", "app1", Map.of("user", Map.of(), "employee", Map.of("email", "a@b.c"),
				"tenantId", "t1", "tenants", List.of(Map.of("id", "t2"))));
		return TenantContext.getTenantId();
	}

	@Test
	void requestedTenantMustBeTheUsers() {
		new TenantUtil().setTenantEnabled(true);
		// t2 is among the user's tenants and is kept; t3 is not, so the user's own tenantId t1 is
		// used.
		assertEquals("t2", tenantOf("t2"));
		assertEquals("t1", tenantOf("t3"));
		// The user map is empty, so this email comes from the employee map.
		assertEquals("a@b.c", ContextUtil.getCurrentUser().getEmail());
		assertEquals("127.0.0.1", ContextUtil.getCurrentUserIp());
		verify.setContextOnce(new MockHttpServletRequest(), "token", "app1", Map.of("tenants", List.of(Map.of("id", "t2"))));
		assertNull(TenantContext.getTenantId());
		// The flag is static, so it is reset here for other tests.
		new TenantUtil().setTenantEnabled(false);
	}

	@Test
	void failedOrMissingAnswerThrows() {
		assertEquals("expired", assertThrows(RuntimeException.class, () -> verify.setContextAllInner(400, "expired", null, null)).getMessage());
		doReturn(null).when(verify).requestContext(any(), any(), any());
		assertEquals(6040, assertThrows(BaseException.class, () -> verify.setContextOne(new MockHttpServletRequest(), "t", "app1", "alice")).getState());
	}
}

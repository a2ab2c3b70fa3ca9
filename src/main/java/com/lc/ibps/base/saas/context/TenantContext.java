/*
 * Per-thread tenant data kept in a lazily created map; only tenantId is read back here, and the
 * other keys are only stored. clearAll drops the whole map, so the next call on that thread starts
 * empty.
 */
package com.lc.ibps.base.saas.context;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前线程的租户上下文
 */
public final class TenantContext {
	private static final ThreadLocal<Map<String, Object>> CONTEXT = ThreadLocal.withInitial(HashMap::new);

	public static String getTenantId() {
		// Null until setTenantId runs on this thread, and again after clearAll.
		return (String) CONTEXT.get().get("tenantId");
	}

	public static void setTenantId(String tenantId) {
		CONTEXT.get().put("tenantId", tenantId);
	}

	public static void setTenantAdmin(Boolean tenantAdmin) {
		CONTEXT.get().put("tenantAdmin", tenantAdmin);
	}

	public static void setMainTenant(Object mainTenant) {
		CONTEXT.get().put("mainTenant", mainTenant);
	}

	public static void setTenants(Object tenants) {
		CONTEXT.get().put("tenants", tenants);
	}

	public static void setTenant(Map<?, ?> tenant) {
		CONTEXT.get().put("tenant", tenant);
	}

	public static void clearAll() {
		CONTEXT.remove();
	}
}

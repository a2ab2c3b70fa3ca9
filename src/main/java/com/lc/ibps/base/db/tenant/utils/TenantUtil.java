/*
 * Spring injects com.lc.db.tenant.enabled (default false) through the instance setter into a
 * static flag that static callers read; until then the flag stays false.
 */
package com.lc.ibps.base.db.tenant.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 租户工具
 */
@Component
public class TenantUtil {
	private static boolean tenantEnabled;

	@Value("${com.lc.db.tenant.enabled:false}")
	public void setTenantEnabled(boolean enabled) {
		tenantEnabled = enabled;
	}

	public static boolean isTenantEnabled() {
		return tenantEnabled;
	}
}

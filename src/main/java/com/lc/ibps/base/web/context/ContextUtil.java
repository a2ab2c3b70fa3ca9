/*
 * Per-thread request identity: user, position, org, roles, system id, IP, URI, token and client id
 * are kept in one map per thread, created on first use and read back by typed getters. Whoever
 * fills it must call clearAll when the request ends, because pooled threads keep the map for their
 * next request.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 当前线程的请求上下文
 */
public final class ContextUtil {
	private static final ThreadLocal<Map<String, Object>> CONTEXT = ThreadLocal.withInitial(HashMap::new);

	/**
	 * The casts in the getters assume each key holds the type its setter takes.
	 */
	private static Object get(String key) {
		return CONTEXT.get().get(key);
	}

	private static void set(String key, Object value) {
		CONTEXT.get().put(key, value);
	}

	public static String getId() {
		// Creates a random id once per thread map, so every call within one request returns the
		// same value until clearAll.
		return (String) CONTEXT.get().computeIfAbsent("id", k -> UUID.randomUUID().toString());
	}

	public static PartyUserPo getCurrentUser() {
		return (PartyUserPo) get("user");
	}

	public static void setCurrentUser(PartyUserPo user) {
		set("user", user);
	}

	public static String getCurrentUserAccount() {
		PartyUserPo user = getCurrentUser();
		return null == user ? null : user.getAccount();
	}

	public static boolean isSuper() {
		PartyUserPo user = getCurrentUser();
		// Only the exact string "Y" counts; "y", "N", null or no user at all give false.
		return null != user && "Y".equals(user.getIsSuper());
	}

	public static void setCurrentPosition(PartyPositionPo position) {
		set("position", position);
	}

	public static void setCurrentOrg(PartyOrgPo org) {
		set("org", org);
	}

	public static void setCurrentRole(List<DefaultPartyRolePo> roles) {
		set("roles", roles);
	}

	public static void setCurrentSystemId(String systemId) {
		set("systemId", systemId);
	}

	public static String getCurrentUserIp() {
		return (String) get("ip");
	}

	public static void setCurrentUserIp(String ip) {
		set("ip", ip);
	}

	public static void setCurrentUri(String uri) {
		set("uri", uri);
	}

	public static void setCurrentAccessToken(String accessToken) {
		set("accessToken", accessToken);
	}

	public static String getCurrentClientId() {
		return (String) get("clientId");
	}

	public static void setCurrentClientId(String clientId) {
		set("clientId", clientId);
	}

	public static void clearAll() {
		CONTEXT.remove();
	}
}

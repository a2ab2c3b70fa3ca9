/*
 * Fills the per-request user and tenant context after a token is accepted, and declares abstract
 * calls that issue and verify tokens. setContextOne fetches the context map through
 * requestContext, while setContextOnce takes a map it is given. Both first store the IP, URI,
 * token and client id, then pass the map to setContextAllInner. That method stores the user, main
 * position, org, roles and system id in ContextUtil, and when tenancy is on it picks the tenant
 * the request may act in. A failed or empty context makes it throw after the earlier fields are
 * already set.
 */
package com.lc.ibps.cloud.oauth.client.service;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface ITokenVerify extends IBaseVerify {
	/**
	 * Interface fields are implicitly public static final, so every implementation's default
	 * methods share this one logger.
	 */
	final Logger LOGGER = LoggerFactory.getLogger(ITokenVerify.class);

	/**
	 * <pre>
	 *  根据参数获取access token
	 * </pre>
	 *
	 * @return access token等信息
	 */
	APIResult<TokenEntity> accessToken(String clientId, String clientSecret, String employee_no, String loginPassword,
									   String grantType, String tenantId, String scope, String code);

	/**
	 * <pre>
	 * 验证token是否有效
	 * </pre>
	 *
	 * @param accessToken 访问 平台的access token
	 */
	APIResult<String> verify(String accessToken);

	/**
	 * <pre>
	 * 验证token是否有效
	 * </pre>
	 *
	 * @param accessToken 访问 平台的access token
	 * @param onlyToken 是否只验证Token
	 * @param onlyIp 是否只验证Ip
	 */
	APIResult<String> verify(String accessToken, boolean onlyToken, boolean onlyIp, String ip);

	/**
	 * 设置上下文环境参数，用于具体接口请求每次获取,方式一
	 */
	default void setContextOne(HttpServletRequest request, String accessToken, String app, String userAccount) {
		// 平台需要设置IP地址与URI
		setContextIp(request);

		setContextUri(request);

		setContextAccessToken(accessToken);

		setContextClientId(app);

		// The X-Authorization-tenantid header takes precedence over the tenantId parameter. With
		// neither present the id is null, and tenant selection later falls back to the tenantId in
		// the context data.
		String currentTenantId = Optional.ofNullable(request.getHeader("X-Authorization-tenantid")).orElse(request.getParameter("tenantId"));

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("currentTenantId ==> {}", currentTenantId);
		}

		// 向权限端服务获取用户的上下文数据
		APIResult<Map<String, Object>> contextResult = requestContext(accessToken, userAccount, currentTenantId);

		// A null reply becomes a BaseException with the empty-response state. A reply with a
		// failure state is passed on, and setContextAllInner throws with its cause.
		if (null == contextResult) {
			throw new BaseException(StateEnum.ILLEGAL_TOKEN_RESPONSE_EMPTY.getCode(), StateEnum.ILLEGAL_TOKEN_RESPONSE_EMPTY.getText());
		}

		setContextAllInner(contextResult.getState(), contextResult.getCause(), currentTenantId, contextResult.getData());
	}

	/**
	 * 设置上下文环境参数，用于具体接口请求每次获取,方式二
	 */
	default void setContextOnce(HttpServletRequest request, String accessToken, String app, Map<String, Object> data) {
		// 平台需要设置IP地址与URI
		setContextIp(request);

		setContextUri(request);

		setContextAccessToken(accessToken);

		setContextClientId(app);

		String currentTenantId = Optional.ofNullable(request.getHeader("X-Authorization-tenantid")).orElse(request.getParameter("tenantId"));

		// The given map is treated as a successful reply, so only an empty map makes
		// setContextAllInner throw, and then with a null message.
		setContextAllInner(StateEnum.SUCCESS.getCode(), null, currentTenantId, data);
	}
	
	/**
	 * 设置上下文环境参数
	 */
	default void setContextAllInner(int state, String cause, String currentTenantId, Map<String, Object> data) {
		// Any state other than success, or empty data, throws a RuntimeException carrying cause.
		if (StateEnum.SUCCESS.getCode() == state && BeanUtils.isNotEmpty(data)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("set current data {}", data);
			}

			// 获取用户信息
			PartyUserPo user = PartyUserPo.fromJsonString(JacksonUtil.toJsonString(data.get("user")));

			PartyEmployeePo employee = PartyEmployeePo.fromJsonString(JacksonUtil.toJsonString(data.get("employee")));
			// When an employee entry is present, its email, mobile and wcAccount overwrite the
			// user's values.
			if (BeanUtils.isNotEmpty(employee)) {
				user.setEmail(employee.getEmail());
				user.setMobile(employee.getMobile());
				user.setWcAccount(employee.getWcAccount());
			}

			ContextUtil.setCurrentUser(user);

			// 获取主岗
			PartyPositionPo position = PartyPositionPo.fromJsonString(JacksonUtil.toJsonString(data.get("mainPosition")));
			ContextUtil.setCurrentPosition(position);

			PartyOrgPo org = PartyOrgPo.fromJsonString(JacksonUtil.toJsonString(data.get("org")));
			ContextUtil.setCurrentOrg(org);

			List<DefaultPartyRolePo> roles = DefaultPartyRolePo.fromJsonArrayString(JacksonUtil.toJsonString(data.get("role")));
			ContextUtil.setCurrentRole(roles);

			// isSuper is only consulted below, after the current user, position, org and roles
			// have been stored.
			if (TenantUtil.isTenantEnabled()) {
				Object tenantId = data.get("tenantId");
				Object tenants = data.get("tenants");
				// 请求指定的租户须为用户所属租户
				boolean tenantGranted = StringUtil.isNotBlank(currentTenantId) && (ContextUtil.isSuper()
						|| (BeanUtils.isNotEmpty(tenantId) && currentTenantId.equals(tenantId.toString())));
				// A requested id that is not the user's own tenantId is still granted if some map
				// in tenants has an id whose string form equals it. For example, a request for t2
				// with tenantId t1 and tenants [{id:t1},{id:t2}] grants t2, while a request for t3
				// falls back to t1.
				if (!tenantGranted && StringUtil.isNotBlank(currentTenantId) && tenants instanceof List) {
					for (Object ten : (List<?>) tenants) {
						if (ten instanceof Map && currentTenantId.equals(String.valueOf(((Map<?, ?>) ten).get("id")))) {
							tenantGranted = true;
							break;
						}
					}
				}
				if (tenantGranted) {
					TenantContext.setTenantId(currentTenantId);
				} else {
					TenantContext.setTenantId(BeanUtils.isEmpty(tenantId) ? null : tenantId.toString());
				}

				Object isTenantAdmin = data.get("isTenantAdmin");
				// Boolean.valueOf gives true only for "true" in any letter case, so a missing flag
				// becomes false.
				TenantContext.setTenantAdmin(Boolean.valueOf(BeanUtils.isEmpty(isTenantAdmin) ? "false" : isTenantAdmin.toString()));

				Object mainTenant = data.get("mainTenant");
				TenantContext.setMainTenant(BeanUtils.isEmpty(mainTenant) ? null : mainTenant);

				TenantContext.setTenants(BeanUtils.isEmpty(tenants) ? null : tenants);

				// The first tenant map whose id equals the stored tenant id becomes the current
				// tenant; with no match, setTenant is not called.
				if (BeanUtils.isNotEmpty(tenants)) {
					List<Map> list = (List<Map>) tenants;
					for (Map ten : list) {
						if (Objects.equals(TenantContext.getTenantId(), ten.get("id"))) {
							TenantContext.setTenant(ten);
							break;
						}
					}
				}
			}

			// The system id is stored whether or not tenancy is enabled.
			String systemId = MapUtil.getString(data, "systemId");
			ContextUtil.setCurrentSystemId(systemId);
		} else {
			throw new RuntimeException(cause);
		}
	}

	APIResult<Map<String, Object>> requestContext(String accessToken, String username, String tenantId);

	default void setContextIp(HttpServletRequest request) {
		String ip = RequestUtil.getIpAddr(request);
		ContextUtil.setCurrentUserIp(ip);
	}

	default void setContextUri(HttpServletRequest request) {
		// 设置当前URI
		String ctx = request.getContextPath();
		// Removes the context path and the slash after it, so context /app with URI /app/api/x
		// gives api/x. With no context path, the empty separator keeps the whole URI including its
		// leading slash. A URI that lacks ctx plus "/", such as exactly /app, yields an empty
		// string.
		String href = StringUtils.substringAfter(request.getRequestURI(), StringUtil.isNotBlank(ctx) ? ctx + "/" : "");
		ContextUtil.setCurrentUri(href);
	}

	default void setContextAccessToken(String accessToken) {
		ContextUtil.setCurrentAccessToken(accessToken);
	}

	default void setContextClientId(String clientId) {
		ContextUtil.setCurrentClientId(clientId);
	}
}

/*
 * User read from JSON; ContextUtil.isSuper counts only an isSuper of exactly "Y" as super.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import lombok.Data;

/**
 * 用户
 */
@Data
public class PartyUserPo {
	private String id;
	private String account;
	private String isSuper;
	private String email;
	private String mobile;
	private String wcAccount;

	public static PartyUserPo fromJsonString(String json) {
		return JacksonUtil.toBean(json, PartyUserPo.class);
	}
}

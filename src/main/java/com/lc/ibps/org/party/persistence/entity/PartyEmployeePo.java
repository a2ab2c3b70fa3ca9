/*
 * Employee contact data read from JSON; unknown fields are ignored, and malformed JSON throws
 * unchecked from JacksonUtil.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import lombok.Data;

/**
 * 员工
 */
@Data
public class PartyEmployeePo {
	private String email;
	private String mobile;
	private String wcAccount;

	public static PartyEmployeePo fromJsonString(String json) {
		return JacksonUtil.toBean(json, PartyEmployeePo.class);
	}
}

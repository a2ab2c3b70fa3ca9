/*
 * Organization with id and name, built from JSON whose extra fields are ignored.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import lombok.Data;

/**
 * 组织
 */
@Data
public class PartyOrgPo {
	private String id;
	private String name;

	public static PartyOrgPo fromJsonString(String json) {
		return JacksonUtil.toBean(json, PartyOrgPo.class);
	}
}

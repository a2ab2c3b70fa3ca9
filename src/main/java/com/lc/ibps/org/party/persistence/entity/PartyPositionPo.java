/*
 * Position with id and name, built from JSON the same way; a JSON null gives null.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import lombok.Data;

/**
 * 岗位
 */
@Data
public class PartyPositionPo {
	private String id;
	private String name;

	public static PartyPositionPo fromJsonString(String json) {
		return JacksonUtil.toBean(json, PartyPositionPo.class);
	}
}

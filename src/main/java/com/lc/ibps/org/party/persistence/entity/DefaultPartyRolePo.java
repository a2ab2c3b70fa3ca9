/*
 * Role with id and name, read from a JSON array into an unmodifiable list; JSON null gives null,
 * and a null element makes List.of throw.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.List;

import lombok.Data;

/**
 * 角色
 */
@Data
public class DefaultPartyRolePo {
	private String id;
	private String name;

	public static List<DefaultPartyRolePo> fromJsonArrayString(String json) {
		DefaultPartyRolePo[] roles = JacksonUtil.toBean(json, DefaultPartyRolePo[].class);
		return null == roles ? null : List.of(roles);
	}
}

/*
 * JSON answer envelope; state starts at 200, so a new result counts as success until another state
 * is set.
 */
package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;

/**
 * 接口返回结果
 */
@Data
public class APIResult<T> {
	private int state = StateEnum.SUCCESS.getCode();
	private String cause;
	private T data;
	private Map<String, Object> variables = new HashMap<>();

	@JsonIgnore
	public boolean isSuccess() {
		return StateEnum.SUCCESS.getCode() == state;
	}

	public Object getVariable(String name) {
		return variables.get(name);
	}

	@Override
	public String toString() {
		return JacksonUtil.toJsonString(this);
	}
}

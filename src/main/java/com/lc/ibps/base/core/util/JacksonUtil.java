/*
 * JSON conversion through one shared ObjectMapper that ignores unknown properties. @SneakyThrows
 * rethrows checked Jackson errors without declaring them, so they reach callers with no throws
 * clause.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

/**
 * JSON 读写工具
 */
public final class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@SneakyThrows
	public static String toJsonString(Object value) {
		return MAPPER.writeValueAsString(value);
	}

	@SneakyThrows
	public static <T> T toBean(String json, Class<T> clazz) {
		return MAPPER.readValue(json, clazz);
	}
}

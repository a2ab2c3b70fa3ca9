/*
 * Reads a map value as text: a missing key or a null value gives null, and 7200 gives "7200".
 */
package com.lc.ibps.base.core.util;

import java.util.Map;
import java.util.Objects;

/**
 * Map 取值工具
 */
public final class MapUtil {

	public static String getString(Map<String, ?> map, String key) {
		return Objects.toString(map.get(key), null);
	}
}

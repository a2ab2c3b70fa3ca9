/*
 * Emptiness via Spring's ObjectUtils: null, an empty string, array, collection, map or Optional
 * counts as empty, but a blank " " does not.
 */
package com.lc.ibps.base.core.util;

import org.springframework.util.ObjectUtils;

/**
 * 对象判空工具
 */
public final class BeanUtils {

	public static boolean isEmpty(Object o) {
		return ObjectUtils.isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}

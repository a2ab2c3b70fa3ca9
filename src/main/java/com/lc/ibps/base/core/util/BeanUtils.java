package com.lc.ibps.base.core.util;

import org.springframework.util.ObjectUtils;

/**
 * 对象判空工具：null、空字符串、空集合或空 Map 为空
 */
public final class BeanUtils {

	public static boolean isEmpty(Object o) {
		return ObjectUtils.isEmpty(o);
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}

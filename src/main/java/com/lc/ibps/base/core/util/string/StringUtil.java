package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具
 */
public class StringUtil extends StringUtils {
}

/*
 * Looks up i18n/messages for the default locale on each call, and returns the key itself when the
 * bundle lacks it.
 */
package com.lc.ibps.base.core.util;

import java.util.ResourceBundle;

/**
 * 国际化消息工具
 */
public final class I18nUtil {

	public static String getMessage(String key) {
		ResourceBundle bundle = ResourceBundle.getBundle("i18n/messages");
		return bundle.containsKey(key) ? bundle.getString(key) : key;
	}
}

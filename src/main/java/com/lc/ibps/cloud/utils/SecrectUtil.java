/*
 * Anonymous and inner secrets are injected by Spring from com.lc.secret.anonymous and
 * com.lc.secret.inner through instance setters into static fields. Static callers see the
 * configured values only once this bean exists, and an unset property injects an empty value.
 */
package com.lc.ibps.cloud.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 匿名与内部调用的密钥
 */
@Component
public class SecrectUtil {
	private static String anonymousSecretValue = "";
	private static String innerSecretValue = "";

	@Value("${com.lc.secret.anonymous:}")
	public void setAnonymousSecretValue(String value) {
		anonymousSecretValue = value;
	}

	@Value("${com.lc.secret.inner:}")
	public void setInnerSecretValue(String value) {
		innerSecretValue = value;
	}

	public static String getAnonymousSecretValue() {
		return anonymousSecretValue;
	}

	public static String getInnerSecretValue() {
		return innerSecretValue;
	}
}

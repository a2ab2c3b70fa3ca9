/*
 * Unchecked exception carrying a numeric state, such as 6040, beside its message.
 */
package com.lc.ibps.base.core.exception;

import lombok.Getter;

/**
 * 平台基础异常，带状态码
 */
@Getter
public class BaseException extends RuntimeException {
	private final int state;

	public BaseException(int state, String message) {
		super(message);
		this.state = state;
	}
}

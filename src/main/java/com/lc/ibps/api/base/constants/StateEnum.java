/*
 * Status codes and texts for API answers: APIResult counts only 200 as success, 6030 to 6032 mark
 * refused permission, and 6040 an empty token-service answer.
 */
package com.lc.ibps.api.base.constants;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 接口返回状态码
 */
@Getter
@AllArgsConstructor
public enum StateEnum {
	SUCCESS(200, "成功"),
	BAD_REQUEST(400, "错误的请求"),
	ILLEGAL_PERMISSION(6030, "没有访问权限"),
	ILLEGAL_PERMISSION_LIMIT(6031, "受限资源，没有访问权限"),
	ILLEGAL_PERMISSION_SUBMIT_LIMIT(6032, "提交资源认证失败"),
	ILLEGAL_TOKEN_RESPONSE_EMPTY(6040, "Token服务没有返回数据");

	private final int code;
	private final String text;
}

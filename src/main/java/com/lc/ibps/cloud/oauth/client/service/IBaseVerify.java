package com.lc.ibps.cloud.oauth.client.service;

/**
 * 验证服务的基础接口
 */
public interface IBaseVerify {
}

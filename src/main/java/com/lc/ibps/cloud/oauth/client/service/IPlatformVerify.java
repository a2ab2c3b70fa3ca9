/*
 * Declares the platform checks: logging an API call, and returning Boolean verdicts for anonymous
 * and authorized access to a URI.
 */
package com.lc.ibps.cloud.oauth.client.service;

import com.lc.ibps.cloud.entity.APIResult;

public interface IPlatformVerify extends IBaseVerify {

	void logApiInvoke(String url, String app, String userAccount, String ip, String success, String message);

	APIResult<Boolean> anonResult(String requestURI, String app, String userAccount, String ip);

	APIResult<Boolean> apiResult(String requestURI, String app, String userAccount, String methodHeader, String apiPrefixHeader, String ip);
}

package oauth;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * IBPS OAuth 服务端的简单替身，不是该服务端本身，并承载客户端的过滤器
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
@RestController
public class OAuthServerStub {
	private static final AntPathMatcher MATCHER = new AntPathMatcher();
	private static final Map<String, String> USERS = Map.of("admin", "Y", "alice", "N");
	private static final Map<String, String> GRANTS = Map.of("alice", "/demo/alice/**", "app1", "/demo/app/**");
	private final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();

	public static void main(String[] args) {
		SpringApplication.run(OAuthServerStub.class, args);
	}

	private static APIResult<Object> result(Object data) {
		APIResult<Object> result = new APIResult<>();
		result.setData(data);
		if (null == data) {
			result.setState(StateEnum.BAD_REQUEST.getCode());
			result.setCause("认证失败");
		}
		return result;
	}

	@GetMapping("/token")
	public APIResult<Object> token(String client_id, String client_secret, String username, String password, String grant_type) {
		boolean user = StringUtil.isNotBlank(username);
		if (!"app1".equals(client_id) || !"s3cret".equals(client_secret) || user && (!USERS.containsKey(username) || !"123456".equals(password))) {
			return result(null);
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, Map.of("account", user ? username : "", "clientId", client_id, "temporary", "temporary".equals(grant_type)));
		return result(Map.of("access_token", token, "expires_in", 7200));
	}

	@GetMapping("/token/verify")
	public APIResult<Object> verify(String token) {
		Map<String, Object> info = tokens.get(token);
		APIResult<Object> result = result(null == info ? null : info.get("account"));
		result.setVariables(info);
		return result;
	}

	@GetMapping("/token/context")
	public APIResult<Object> context(String username) {
		return result(StringUtil.isEmpty(username) ? Map.of("systemId", "demo") : Map.of("systemId", "demo",
				"user", Map.of("id", username, "account", username, "isSuper", USERS.get(username)),
				"employee", Map.of("email", username + "@example.com", "mobile", "13800000000"), "org", Map.of("name", "总部"),
				"mainPosition", Map.of("name", "职员"), "role", List.of(Map.of("name", "用户"))));
	}

	@GetMapping("/api/grant")
	public APIResult<Object> grant(String requestURI, String app, String userAccount) {
		String pattern = GRANTS.get(StringUtil.isNotBlank(userAccount) ? userAccount : app);
		return result(null != pattern && MATCHER.match(pattern, requestURI));
	}

	@GetMapping("/api/anon")
	public APIResult<Object> anon(String requestURI) {
		return result(MATCHER.match("/demo/public/**", requestURI));
	}

	@GetMapping("/demo/**")
	public String demo() {
		return "ok";
	}
}

package com.velrerel.boot.commons.druid.configurer;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.druid.pool.DruidDataSource;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

public class DruidAutoConfigurationTest {

	@Configuration
	@EnableAutoConfiguration
	@RestController
	static class App {
		@GetMapping("/orders")
		String orders() {
			return "[]";
		}
	}

	private static ConfigurableApplicationContext start(boolean web, String... properties) {
		return new SpringApplicationBuilder(App.class).web(web).properties("server.port=0",
				"spring.datasource.type=com.alibaba.druid.pool.DruidDataSource",
				"spring.datasource.url=jdbc:h2:mem:primary").properties(properties).run();
	}

	@Test
	public void dataSourcesAreDruidPoolsWithTheirOwnSettings() {
		try (ConfigurableApplicationContext context = start(false, "spring.datasource.druid.initial-size=2",
				"spring.datasource.druid.max-active=5",
				"spring.datasource2.type=com.alibaba.druid.pool.DruidDataSource",
				"spring.datasource2.url=jdbc:h2:mem:second", "spring.datasource2.druid.max-active=3")) {
			DruidDataSource primary = (DruidDataSource) context.getBean(DataSource.class);
			assertThat(primary).isSameAs(context.getBean("dataSource"));
			assertThat(primary.isInited()).isTrue();
			assertThat(primary.getInitialSize()).isEqualTo(2);
			assertThat(primary.getMaxActive()).isEqualTo(5);
			assertThat(primary.isTestOnBorrow()).isTrue();
			assertThat(primary.getValidationQuery()).isEqualTo("SELECT 1");
			assertThat(new JdbcTemplate(primary).queryForObject("SELECT 40 + 2", Integer.class)).isEqualTo(42);

			DruidDataSource second = context.getBean("dataSource2", DruidDataSource.class);
			assertThat(second.getUrl()).isEqualTo("jdbc:h2:mem:second");
			assertThat(second.getMaxActive()).isEqualTo(3);
		}
	}

	@Test
	public void withoutSettingsTheDefaultLoginAndExclusionsApply() {
		try (ConfigurableApplicationContext context = start(false)) {
			assertThat(context.containsBean("dataSource2")).isFalse();
			assertThat(context.getBean("druidServlet", ServletRegistrationBean.class).getInitParameters())
					.containsEntry("loginUsername", "admin").containsEntry("loginPassword", "CHANGE_ME");
			Map<String, String> filter = context.getBean("filterRegistrationBean", FilterRegistrationBean.class).getInitParameters();
			assertThat(filter).containsEntry("exclusions", "*.js,*.gif,*.jpg,*.png,*.css,*.ico,/druid/*")
					.doesNotContainKey("sessionStatMaxCount");
		}
	}

	@Test
	public void monitorConsoleLogsInAndShowsPoolsAndRequests() {
		String conf = "spring.datasource.druid.stat-view-servlet-conf.";
		String filterConf = "spring.datasource.druid.stat-filter-conf.";
		try (ConfigurableApplicationContext context = start(true, conf + "login-username=watcher",
				conf + "login-password=secret", conf + "url-mappings=/monitor/*", conf + "allow=127.0.0.1",
				conf + "deny=192.0.2.1", conf + "reset-enable=true", filterConf + "url-patterns=/api/*",
				filterConf + "exclusions=*.css,/druid/*", filterConf + "session-stat-enable=false",
				filterConf + "profile-enable=true", filterConf + "session-stat-max-count=100",
				filterConf + "principal-cookie-name=user", filterConf + "principal-session-name=member")) {
			ServletRegistrationBean servlet = context.getBean("druidServlet", ServletRegistrationBean.class);
			assertThat(servlet.getUrlMappings()).contains("/druid/*", "/monitor/*");
			assertThat(servlet.getInitParameters()).containsEntry("allow", "127.0.0.1")
					.containsEntry("deny", "192.0.2.1").containsEntry("resetEnable", "true");
			FilterRegistrationBean filter = context.getBean("filterRegistrationBean", FilterRegistrationBean.class);
			assertThat(filter.getUrlPatterns()).contains("/*", "/api/*");
			assertThat(filter.getInitParameters()).containsEntry("exclusions", "*.css,/druid/*")
					.containsEntry("sessionStatEnable", "false").containsEntry("profileEnable", "true")
					.containsEntry("sessionStatMaxCount", "100").containsEntry("principalCookieName", "user")
					.containsEntry("principalSessionName", "member");

			CookieHandler.setDefault(new CookieManager());
			String base = "http://localhost:" + context.getEnvironment().getProperty("local.server.port");
			TestRestTemplate http = new TestRestTemplate();
			assertThat(login(http, base, "wrong")).isEqualTo("error");
			assertThat(login(http, base, "secret")).isEqualTo("success");
			assertThat(http.getForObject(base + "/druid/datasource.json", String.class)).contains("jdbc:h2:mem:primary");
			assertThat(http.getForObject(base + "/orders", String.class)).isEqualTo("[]");
			assertThat(http.getForObject(base + "/druid/weburi.json", String.class)).contains("\"URI\":\"/orders\"");
		}
	}

	private static String login(TestRestTemplate http, String base, String password) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add("loginUsername", "watcher");
		form.add("loginPassword", password);
		return http.postForObject(base + "/druid/submitLogin", form, String.class);
	}
}

package com.velrerel.boot.commons.druid.configurer;

/**
 * Druid监控页面(StatViewServlet)配置，对应spring.datasource.druid.stat-view-servlet-conf
 */
public class DruidStatViewServletProperty {

	private String loginUsername;
	private String loginPassword;
	private String urlMappings;
	private String allow;
	private String deny;
	private boolean resetEnable;

	public String getLoginUsername() {
		return loginUsername;
	}

	public void setLoginUsername(String loginUsername) {
		this.loginUsername = loginUsername;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	public String getUrlMappings() {
		return urlMappings;
	}

	public void setUrlMappings(String urlMappings) {
		this.urlMappings = urlMappings;
	}

	public String getAllow() {
		return allow;
	}

	public void setAllow(String allow) {
		this.allow = allow;
	}

	public String getDeny() {
		return deny;
	}

	public void setDeny(String deny) {
		this.deny = deny;
	}

	public boolean isResetEnable() {
		return resetEnable;
	}

	public void setResetEnable(boolean resetEnable) {
		this.resetEnable = resetEnable;
	}
}

package com.velrerel.boot.commons.druid.configurer;

/**
 * Druid Web统计(WebStatFilter)配置，对应spring.datasource.druid.stat-filter-conf
 */
public class DruidWebStatFilterProperty {

	private String urlPatterns;
	private String exclusions;
	private boolean sessionStatEnable;
	private boolean profileEnable;
	private int sessionStatMaxCount;
	private String principalCookieName;
	private String principalSessionName;

	public String getUrlPatterns() {
		return urlPatterns;
	}

	public void setUrlPatterns(String urlPatterns) {
		this.urlPatterns = urlPatterns;
	}

	public String getExclusions() {
		return exclusions;
	}

	public void setExclusions(String exclusions) {
		this.exclusions = exclusions;
	}

	public boolean isSessionStatEnable() {
		return sessionStatEnable;
	}

	public void setSessionStatEnable(boolean sessionStatEnable) {
		this.sessionStatEnable = sessionStatEnable;
	}

	public boolean isProfileEnable() {
		return profileEnable;
	}

	public void setProfileEnable(boolean profileEnable) {
		this.profileEnable = profileEnable;
	}

	public int getSessionStatMaxCount() {
		return sessionStatMaxCount;
	}

	public void setSessionStatMaxCount(int sessionStatMaxCount) {
		this.sessionStatMaxCount = sessionStatMaxCount;
	}

	public String getPrincipalCookieName() {
		return principalCookieName;
	}

	public void setPrincipalCookieName(String principalCookieName) {
		this.principalCookieName = principalCookieName;
	}

	public String getPrincipalSessionName() {
		return principalSessionName;
	}

	public void setPrincipalSessionName(String principalSessionName) {
		this.principalSessionName = principalSessionName;
	}
}

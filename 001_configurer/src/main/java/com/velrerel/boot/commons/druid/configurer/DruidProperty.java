/*
 * Holds the web monitoring settings bound from spring.datasource.druid, with one object for the
 * stat view servlet and one for the web stat filter. Both start non-null, so their readers get
 * default values when nothing is configured. A setter can still store null, and the bean methods
 * that read these values check for that case.
 */
package com.velrerel.boot.commons.druid.configurer;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Spring Boot Druid配置入口
 */
@ConfigurationProperties(prefix = "spring.datasource.druid")
public class DruidProperty {

	private DruidStatViewServletProperty statViewServletConf = new DruidStatViewServletProperty();
	private DruidWebStatFilterProperty statFilterConf = new DruidWebStatFilterProperty();

	public DruidStatViewServletProperty getStatViewServletConf() {
		return statViewServletConf;
	}

	public void setStatViewServletConf(DruidStatViewServletProperty statViewServletConf) {
		this.statViewServletConf = statViewServletConf;
	}

	public DruidWebStatFilterProperty getStatFilterConf() {
		return statFilterConf;
	}

	public void setStatFilterConf(DruidWebStatFilterProperty statFilterConf) {
		this.statFilterConf = statFilterConf;
	}
}

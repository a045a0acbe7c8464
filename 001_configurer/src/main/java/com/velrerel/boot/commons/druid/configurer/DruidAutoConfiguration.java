/*
 * Builds Druid connection pools as Spring beans and registers Druid's monitoring servlet and web
 * statistics filter. Each data source bean method hands its own property prefix to
 * generateDataSource. That method binds the generic connection settings under the prefix, builds
 * the pool, binds the prefix's druid subtree onto the pool itself, and then sets a validation
 * query chosen from the JDBC URL. The environment-backed binder created in setEnvironment is
 * shared by all of these calls. The servlet and filter beans start from fixed defaults, and values
 * from DruidProperty replace or extend them.
 */
package com.velrerel.boot.commons.druid.configurer;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.support.http.StatViewServlet;
import com.alibaba.druid.support.http.WebStatFilter;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.bind.PropertySourcesBinder;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.jdbc.DatabaseDriver;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.util.StringUtils;

/**
 * Druid从spring.datasource读取数据源配置。
 * 对于spring.datasource.type 为 com.alibaba.druid.pool.DruidDataSource的化，
 * 从spring.datasource.druid读取更加详细的配置
 */
@Configuration
@ConditionalOnClass(DruidDataSource.class)
@ConditionalOnProperty(name = "spring.datasource.type", havingValue = "com.alibaba.druid.pool.DruidDataSource", matchIfMissing = false)
@EnableConfigurationProperties({ DataSourceProperties.class, DruidProperty.class })
@AutoConfigureBefore(DataSourceAutoConfiguration.class)
public class DruidAutoConfiguration implements EnvironmentAware {

	private static final Logger logger = LoggerFactory.getLogger(DruidAutoConfiguration.class);

	// Bound from spring.datasource.druid; only druidServlet and filterRegistrationBean read it,
	// for the monitoring servlet and filter settings.
	@Autowired
	private DruidProperty druidProperty;

	@Autowired
	private DataSourceProperties properties;

	// Assigned only in setEnvironment and used by every generate call, so the Environment callback
	// must run before any data source bean method.
	private PropertySourcesBinder propertySourcesBinder;


	@Override
	public void setEnvironment(Environment environment) {
		// The cast requires a ConfigurableEnvironment; the binder reads that environment's
		// property sources on each bindTo.
		propertySourcesBinder = new PropertySourcesBinder((ConfigurableEnvironment) environment);
	}

	protected <T> T createDataSource(DataSourceProperties properties, Class<? extends DataSource> type) {
		// The builder applies the URL, driver and credentials from properties; the unchecked cast
		// to T holds only when the caller's target type matches type, as with
		// DruidDataSource.class here.
		return (T)properties.initializeDataSourceBuilder().type(type).build();
	}

	// init opens the pool when the bean is created and close releases it on shutdown; this bean is
	// marked primary so that unqualified DataSource injection resolves to it.
	@Primary
	@Bean(name = "dataSource", destroyMethod = "close", initMethod = "init")
	@ConditionalOnMissingBean(name = "dataSource")
	@ConditionalOnProperty(name = "spring.datasource.type", havingValue = "com.alibaba.druid.pool.DruidDataSource", matchIfMissing = false)
	public DruidDataSource dataSource() {
		return generateDataSource("spring.datasource");
	}

	// Each numbered bean exists only when its own spring.datasourceN.type names the Druid pool
	// class and no bean of that name is present. For example, setting spring.datasource.type and
	// spring.datasource3.type yields dataSource and dataSource3 only.
	@Bean(name = "dataSource2", destroyMethod = "close", initMethod = "init")
	@ConditionalOnMissingBean(name = "dataSource2")
	@ConditionalOnProperty(name = "spring.datasource2.type", havingValue = "com.alibaba.druid.pool.DruidDataSource", matchIfMissing = false)
	public DruidDataSource dataSource2() {
		return generateDataSource("spring.datasource2");
	}

	@Bean(name = "dataSource3", destroyMethod = "close", initMethod = "init")
	@ConditionalOnMissingBean(name = "dataSource3")
	@ConditionalOnProperty(name = "spring.datasource3.type", havingValue = "com.alibaba.druid.pool.DruidDataSource", matchIfMissing = false)
	public DruidDataSource dataSource3() {
		return generateDataSource("spring.datasource3");
	}

	@Bean(name = "dataSource4", destroyMethod = "close", initMethod = "init")
	@ConditionalOnMissingBean(name = "dataSource4")
	@ConditionalOnProperty(name = "spring.datasource4.type", havingValue = "com.alibaba.druid.pool.DruidDataSource", matchIfMissing = false)
	public DruidDataSource dataSource4() {
		return generateDataSource("spring.datasource4");
	}

	@Bean(name = "dataSource5", destroyMethod = "close", initMethod = "init")
	@ConditionalOnMissingBean(name = "dataSource5")
	@ConditionalOnProperty(name = "spring.datasource5.type", havingValue = "com.alibaba.druid.pool.DruidDataSource", matchIfMissing = false)
	public DruidDataSource dataSource5() {
		return generateDataSource("spring.datasource5");
	}

	@Bean(name = "dataSource6", destroyMethod = "close", initMethod = "init")
	@ConditionalOnMissingBean(name = "dataSource6")
	@ConditionalOnProperty(name = "spring.datasource6.type", havingValue = "com.alibaba.druid.pool.DruidDataSource", matchIfMissing = false)
	public DruidDataSource dataSource6() {
		return generateDataSource("spring.datasource6");
	}

	@Bean(name = "dataSource7", destroyMethod = "close", initMethod = "init")
	@ConditionalOnMissingBean(name = "dataSource7")
	@ConditionalOnProperty(name = "spring.datasource7.type", havingValue = "com.alibaba.druid.pool.DruidDataSource", matchIfMissing = false)
	public DruidDataSource dataSource7() {
		return generateDataSource("spring.datasource7");
	}
	

	@Bean
	public ServletRegistrationBean druidServlet() {
		ServletRegistrationBean reg = new ServletRegistrationBean();
		reg.setServlet(new StatViewServlet());
		reg.addUrlMappings("/druid/*");
		// These defaults go in first so that non-blank configured values, added below under the
		// same keys, replace them; blank values keep the defaults.
		reg.addInitParameter("loginUsername", "admin");// 用户名
		reg.addInitParameter("loginPassword", "CHANGE_ME");// 密码
		DruidStatViewServletProperty statViewServlet = druidProperty.getStatViewServletConf();
		// DruidProperty starts with a non-null instance, so this is false only when a null was set
		// explicitly.
		if (statViewServlet != null) {
			if (StringUtils.hasText(statViewServlet.getLoginUsername())) {
				reg.addInitParameter("loginUsername", statViewServlet.getLoginUsername());// 用户名
			}
			if (StringUtils.hasText(statViewServlet.getLoginPassword())) {
				reg.addInitParameter("loginPassword", statViewServlet.getLoginPassword());// 密码
			}
			if (StringUtils.hasText(statViewServlet.getUrlMappings())) {
				reg.addUrlMappings(statViewServlet.getUrlMappings());
			}
			if (StringUtils.hasText(statViewServlet.getAllow())) {
				reg.addInitParameter("allow", statViewServlet.getAllow()); // IP白名单
			}
			if (StringUtils.hasText(statViewServlet.getDeny())) {
				reg.addInitParameter("deny", statViewServlet.getDeny());// IP黑名单(共同存在时，deny优先于allow)
			}
			// Written whenever the config object exists, so an unset flag passes its Java default,
			// false, explicitly.
			reg.addInitParameter("resetEnable", String.valueOf(statViewServlet.isResetEnable())); // 是否允许HTML页面上的“Reset All"功能
		}
		return reg;
	}

	@Bean
	public FilterRegistrationBean filterRegistrationBean() {
		FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean();


		filterRegistrationBean.setFilter(new WebStatFilter());
		filterRegistrationBean.addUrlPatterns("/*");
		filterRegistrationBean.addInitParameter("exclusions", "*.js,*.gif,*.jpg,*.png,*.css,*.ico,/druid/*");// 忽略资源

		DruidWebStatFilterProperty statFilter = druidProperty.getStatFilterConf();
		if (statFilter != null) {
			if (StringUtils.hasText(statFilter.getUrlPatterns())) {
				filterRegistrationBean.addUrlPatterns(statFilter.getUrlPatterns());// 追加配置的请求路径
			}

			if (StringUtils.hasText(statFilter.getExclusions())) {
				filterRegistrationBean.addInitParameter("exclusions", statFilter.getExclusions());// 忽略资源
			}

			filterRegistrationBean.addInitParameter("sessionStatEnable", String.valueOf(statFilter.isSessionStatEnable()));// 是不是需要session统计

			filterRegistrationBean.addInitParameter("profileEnable", String.valueOf(statFilter.isProfileEnable()));// 是不是开启监控单个url调用的sql列表

			// Zero or a negative count leaves the key out, so Druid's own default applies.
			if (statFilter.getSessionStatMaxCount() > 0) {
				filterRegistrationBean.addInitParameter("sessionStatMaxCount", String.valueOf(statFilter.getSessionStatMaxCount()));// session统计最大数量
			}

			if (StringUtils.hasText(statFilter.getPrincipalCookieName())) {
				filterRegistrationBean.addInitParameter("principalCookieName", statFilter.getPrincipalCookieName());
			}

			if (StringUtils.hasText(statFilter.getPrincipalSessionName())) {
				filterRegistrationBean.addInitParameter("principalSessionName", statFilter.getPrincipalSessionName());
			}
		}

		return filterRegistrationBean;
	}

	// A new instance per prefix keeps the data sources' settings apart. For example,
	// "spring.datasource2" fills it from spring.datasource2.url, spring.datasource2.username and
	// the other keys under that prefix.
	protected DataSourceProperties generateDataSourceProperties(String dataSourcePrefix) {
		DataSourceProperties dataSourceProperties = new DataSourceProperties();
		logger.info("开始注入datasource相关配置,对应springboot的配置项为{}",dataSourcePrefix);

		propertySourcesBinder.bindTo(dataSourcePrefix, dataSourceProperties);
		return dataSourceProperties;
	}

	protected DruidDataSource generateDataSource(String dataSourcePrefix) {
		DataSourceProperties dataSourceProperties = generateDataSourceProperties(dataSourcePrefix);
		DruidDataSource dataSource = createDataSource(dataSourceProperties, DruidDataSource.class);

		logger.info("开始注入druidDatasource相关配置,对应springboot的配置项为{}.druid",dataSourcePrefix);
		// Binding after the build lets keys under the druid subtree, such as
		// spring.datasource2.druid.maxActive, set any DruidDataSource property, including ones the
		// builder already set.
		propertySourcesBinder.bindTo(dataSourcePrefix + ".druid", dataSource);

		// 根据JDBC URL识别数据库类型，设置连接校验语句
		DatabaseDriver databaseDriver = DatabaseDriver.fromJdbcUrl(dataSourceProperties.determineUrl());
		String validationQuery = databaseDriver.getValidationQuery();
		if (validationQuery != null) {
			dataSource.setTestOnBorrow(true);
			dataSource.setValidationQuery(validationQuery);
		}
		return dataSource;
	}

}

/*
 * Builds a single Swagger 2 Docket bean from the bound SwaggerProperty settings, and does so only
 * when swagger.enabled is true or unset. docket() first checks the global request parameters. It
 * then turns the configured base packages and path regexes into selectors that match everything
 * when none are given, and attaches the API info from apiInfo(). Finally it adds the global
 * operation parameters and ignores Groovy MetaClass parameter types; the Docket is skipped if
 * another one already exists.
 */
package com.velrerel.boot.commons.swagger;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import groovy.lang.MetaClass;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

import springfox.documentation.RequestHandler;
import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.service.Parameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Swagger自动配置类
 *
 */
@EnableSwagger2
@EnableConfigurationProperties(SwaggerProperty.class)
@ConditionalOnProperty(name = "swagger.enabled", havingValue = "true", matchIfMissing = true)
public class SwaggerAutoConfiguration {

    /**
     * Injected before any bean method runs; docket() and apiInfo() both read it.
     */
    @Autowired
    private SwaggerProperty swaggerProperty;

    @Bean
    @ConditionalOnMissingBean
    public Docket docket() {

        // Validation runs first so that a bad global parameter stops bean creation with a message
        // naming its list index, before any Docket is built.
        checkValid(swaggerProperty);

        // 指定生效的包
        Predicate<RequestHandler>[] basePackagesSelector = new Predicate[]{RequestHandlerSelectors.any()};
        // A null or empty array keeps the match-any selector; otherwise each package gets one
        // predicate, and these are OR-ed later. For example, {"a.web","b.api"} yields two
        // predicates, and a handler in either package is included.
        String[] basePackages = swaggerProperty.getBasePackages();
        if (null != basePackages && basePackages.length > 0) {
            basePackagesSelector = new Predicate[basePackages.length];
            for (int i = 0; i < basePackagesSelector.length; i++) {
                basePackagesSelector[i] = RequestHandlerSelectors.basePackage(basePackages[i]);
            }
        }

        // 指定需要过滤的路径
        String[] paths = swaggerProperty.getPaths();
        // Each entry is treated as a regex, and a path needs to match only one. For example,
        // "/api/.*" limits the docs to paths under /api.
        Predicate<String>[] pathsSelector = new Predicate[]{PathSelectors.any()};
        if (null != paths && paths.length > 0) {
            pathsSelector = new Predicate[paths.length];
            for (int i = 0; i < pathsSelector.length; i++) {
                pathsSelector[i] = PathSelectors.regex(paths[i]);
            }
        }

        // A handler is documented only if it passes both the OR-ed package selector and the OR-ed
        // path selector.
        Docket docket = new Docket(DocumentationType.SWAGGER_2)
                .groupName(swaggerProperty.getGroupName())
                .apiInfo(apiInfo())
                .select()
                .apis(Predicates.or(basePackagesSelector))
                .paths(Predicates.or(pathsSelector))
                .build();

        List<SwaggerProperty.GlobalOperationParameterProperty> globalRequestParams = swaggerProperty.getGlobalRequestParams();
        // Skipped when the list is null or empty; otherwise every configured entry becomes a
        // Parameter added to all operations.
        if (!CollectionUtils.isEmpty(globalRequestParams)) {
            List<Parameter> aParameters = new ArrayList<>();
            globalRequestParams.forEach(parameterProperty -> {
                Parameter parameter = new ParameterBuilder()
                        .parameterType(parameterProperty.getParamType())
                        .name(parameterProperty.getName())
                        .defaultValue(parameterProperty.getDefaultValue())
                        .description(parameterProperty.getDescription())
                        .modelRef(new ModelRef(parameterProperty.getParamValueType()))
                        .required(parameterProperty.getRequired())
                        .build();
                aParameters.add(parameter);
            });
            docket.globalOperationParameters(aParameters);
        }

        // Keeps Groovy MetaClass parameters out of the generated operation parameters and models.
        docket.ignoredParameterTypes(MetaClass.class);

        return docket;
    }

    /**
     * Returns early for a null or empty list; otherwise Assert.hasText throws
     * IllegalArgumentException on the first entry whose field is null, empty or only whitespace.
     */
    private void checkValid(SwaggerProperty swaggerProperty) {
        List<SwaggerProperty.GlobalOperationParameterProperty> globalRequestParams = swaggerProperty.getGlobalRequestParams();
        if (CollectionUtils.isEmpty(globalRequestParams)) {
            return;
        }
        for (int i = 0; i < globalRequestParams.size(); i++) {
            SwaggerProperty.GlobalOperationParameterProperty parameterProperty = globalRequestParams.get(i);
            // At index 2, for example, this produces "swagger.global-request-params[2].name must
            // be set".
            String entry = "swagger.global-request-params[" + i + "].";
            Assert.hasText(parameterProperty.getName(), entry + "name must be set");
            Assert.hasText(parameterProperty.getParamType(), entry + "param-type must be set");
            Assert.hasText(parameterProperty.getParamValueType(), entry + "param-value-type must be set");
        }
    }

    /**
     * Copies each descriptive property straight into the ApiInfo, building the contact from the
     * name, URL and email.
     */
    private ApiInfo apiInfo() {
        return new ApiInfoBuilder()
                .title(swaggerProperty.getTitle())
                .description(swaggerProperty.getDescription())
                .termsOfServiceUrl(swaggerProperty.getTermsOfServiceUrl())
                .contact(new Contact(swaggerProperty.getContactName(), swaggerProperty.getContactUrl(), swaggerProperty.getContactEmail()))
                .license(swaggerProperty.getLicense())
                .licenseUrl(swaggerProperty.getLicenseUrl())
                .version(swaggerProperty.getVersion())
                .build();
    }

}

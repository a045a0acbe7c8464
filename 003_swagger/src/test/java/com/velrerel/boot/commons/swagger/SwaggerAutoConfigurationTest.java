package com.velrerel.boot.commons.swagger;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;

import org.junit.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.web.Swagger2Controller;

public class SwaggerAutoConfigurationTest {

    @Configuration
    @EnableAutoConfiguration
    @RestController
    static class App {
        @GetMapping("/kept")
        String kept() {
            return "kept";
        }

        @GetMapping("/dropped")
        String dropped() {
            return "dropped";
        }
    }

    private static final String PARAM = "swagger.global-request-params[0].";

    private static ConfigurableApplicationContext start(boolean web, String... properties) {
        return new SpringApplicationBuilder(App.class).web(web).properties("server.port=0").properties(properties).run();
    }

    private static JsonNode apiDocs(ConfigurableApplicationContext context, String query) throws Exception {
        String port = context.getEnvironment().getProperty("local.server.port");
        return new ObjectMapper().readTree(new URL("http://localhost:" + port + "/v2/api-docs" + query));
    }

    @Test
    public void apiDocsCarryTheConfiguredInfoSelectionAndGlobalParameters() throws Exception {
        try (ConfigurableApplicationContext context = start(true, "swagger.group-name=shop", "swagger.title=Shop",
                "swagger.description=Shop API", "swagger.version=2.1", "swagger.terms-of-service-url=http://terms",
                "swagger.contact-name=Ops", "swagger.contact-url=http://ops", "swagger.contact-email=ops@shop",
                "swagger.license=MIT", "swagger.license-url=http://mit", "swagger.paths=/kept.*",
                "swagger.base-packages=com.velrerel.boot.commons.swagger", PARAM + "name=X-Token",
                PARAM + "param-type=header", PARAM + "param-value-type=string")) {
            JsonNode docs = apiDocs(context, "?group=shop");
            assertThat(docs.at("/info").toString()).isEqualTo("{\"description\":\"Shop API\",\"version\":\"2.1\","
                    + "\"title\":\"Shop\",\"termsOfService\":\"http://terms\",\"contact\":{\"name\":\"Ops\","
                    + "\"url\":\"http://ops\",\"email\":\"ops@shop\"},\"license\":{\"name\":\"MIT\",\"url\":\"http://mit\"}}");
            assertThat(docs.get("paths").fieldNames()).containsExactly("/kept");
            JsonNode parameter = docs.at("/paths/~1kept/get/parameters/0");
            assertThat(parameter.get("name").asText()).isEqualTo("X-Token");
            assertThat(parameter.get("in").asText()).isEqualTo("header");
            assertThat(parameter.get("required").asBoolean()).isFalse();
        }
        try (ConfigurableApplicationContext context = start(true)) {
            assertThat(apiDocs(context, "").get("paths").fieldNames()).contains("/kept", "/dropped", "/error");
        }
    }

    @Test
    public void disabledSwaggerHasNoDocket() {
        try (ConfigurableApplicationContext context = start(false, "swagger.enabled=false")) {
            assertThat(context.getBeansOfType(Docket.class)).isEmpty();
            assertThat(context.getBeanNamesForType(Swagger2Controller.class)).isEmpty();
        }
    }

    @Test
    public void globalParameterWithoutNameStopsStartUp() {
        assertThatThrownBy(() -> start(false, PARAM + "param-type=header", PARAM + "param-value-type=string"))
                .hasRootCauseInstanceOf(IllegalArgumentException.class)
                .hasStackTraceContaining("swagger.global-request-params[0].name must be set");
    }
}

/*
 * Sets up Spring MVC. It adds CORS rules for every path, read from comma-separated properties, and
 * an interceptor that rejects requests whose Referer contains "/api/". It makes JSON the default
 * content type, forwards frontend routes to index.html, and appends a form message converter. The
 * main method is a standalone probe that prints pattern-matching results and plays no part in the
 * configuration.
 */
package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.config.oauth2.CustomFormHttpMessageConverter;

import jakarta.annotation.Nonnull;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.PathContainer;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.CorsRegistration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.util.pattern.PathPattern;
import org.springframework.web.util.pattern.PathPatternParser;

@Configuration
public class MvcConfig implements WebMvcConfigurer {

  /**
   * All three CORS properties are comma-separated lists parsed by splitValues; a blank value gives
   * an empty array.
   */
  @Value("${cors.allowedOrigins}")
  private String corsAllowedOrigins;

  @Value("${cors.allowedOriginPatterns}")
  private String corsAllowedOriginPatterns;

  @Value("${cors.allowedHeaders}")
  private String corsAllowedHeaders;

  @Override
  public void addCorsMappings(CorsRegistry registry) {
    CorsRegistration reg = registry.addMapping("/**");

    // Credentials are disabled, and only the listed six methods are allowed.
    reg
        .allowedOrigins(splitValues(corsAllowedOrigins))
        .allowedOriginPatterns(splitValues(corsAllowedOriginPatterns))
        .allowedHeaders(splitValues(corsAllowedHeaders))
        .allowedMethods("OPTIONS", "PUT", "DELETE", "GET", "POST", "PATCH")
        .allowCredentials(false);
  }

  @Override
  public void addInterceptors(InterceptorRegistry registry) {
    registry.addInterceptor(new HandlerInterceptor() {
      @Override
      public boolean preHandle(@Nonnull HttpServletRequest request, @Nonnull HttpServletResponse response, @Nonnull Object handler)
          throws Exception {
        if (request.getHeader("referer") != null && request.getHeader("referer").contains("/api/")) {
          response.getWriter().write("HTTPS required");
          response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
          // Returning false stops the chain, so the controller is never called.
          return false;
        }
        return true;
      }
    });
  }

  @Override
  public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
    // Used when the request gives no usable media type of its own.
    configurer.defaultContentType(MediaType.APPLICATION_JSON);
  }

  @Override
  public void addViewControllers(ViewControllerRegistry registry) {
    // Forward frontend routes to index.html
    var viewName = "forward:/index.html";
    registry.addViewController("/").setViewName(viewName);
    // Matches one segment made only of word characters, hyphens or spaces. A last segment with a
    // dot, such as "main.js", never matches, so such requests are not forwarded.
    var endPattern = "/{y:[\\w\\- ]+}";
    registry.addViewController(endPattern).setViewName(viewName);
    registry.addViewController(endPattern + "/").setViewName(viewName);
    // Runs 16 times (i = 0 to 15). Each pass registers the pattern with and without a trailing
    // slash, covering paths of 2 to 17 segments. For i = 1, "/sites/5/edit" forwards to
    // index.html, but "/api/5/edit" does not, because the lookahead rejects a first segment that
    // begins with api, oauth, vapix, swagger-ui or springwolf.
    for (var i = 0; i <= 15; i++) {
      var pattern = "/{x:(?!api|oauth|vapix|swagger-ui|springwolf).*}" + "/*".repeat(i) + endPattern;
      registry.addViewController(pattern).setViewName(viewName);
      registry.addViewController(pattern + "/").setViewName(viewName);
    }
  }

  @Override
  public void configureMessageConverters(List<HttpMessageConverter<?>> messageConverters) {
    // Appended after any converters already in the list.
    messageConverters.add(new CustomFormHttpMessageConverter());
  }

  /**
   * Null or blank input gives an empty array. Otherwise the value is split on commas, each piece
   * is trimmed, and empty pieces are dropped, so " a, ,b " becomes ["a", "b"].
   */
  public static String[] splitValues(String value) {
    if (value == null || value.trim().isEmpty()) {
      return new String[0];
    }

    String[] split = value.split(",");
    List<String> cleanedValues = new ArrayList<>();

    for (String string : split) {
      string = string.trim();
      if (!string.isEmpty()) {
        cleanedValues.add(string);
      }
    }

    return cleanedValues.toArray(new String[0]);
  }

  /**
   * Prints whether sample paths pass lookahead-based patterns, first with AntPathMatcher and then
   * with PathPatternParser.
   */
  public static void main(String[] args) {
    boolean match = new AntPathMatcher().match("/{x:^(?!api)(?!oauth).*$}", "/api");
    System.out.println(match);
    match = new AntPathMatcher().match("/{x:^(?!api)(?!oauth).*$}", "/oauth");
    System.out.println(match);
    match = new AntPathMatcher().match("/{x:^(?!api)(?!oauth).*$}", "/other");
    System.out.println(match);
    match = new AntPathMatcher().match("/{x:^(?!api)(?!oauth).*}/**", "/other/foo/bar/index.html");
    System.out.println(match);
    System.out.println("Trying PathPattern:");

    PathPatternParser parser = new PathPatternParser();
    // {*y} captures all remaining segments, while the lookahead tests only the first segment.
    PathPattern pattern = parser.parse("/{x:(?!test).*}/{*y}");
    PathContainer p1 = PathContainer.parsePath("/test/project/other/spring");
    PathContainer p2 = PathContainer.parsePath("/atest/project/other/spring");

    System.out.println(pattern.matches(p1));
    System.out.println(pattern.matches(p2));
  }
}

/*
 * Stand-in for the IAM sign-in server (an OAuth 2 authorization server over the host's user directory)
 * that the admin server calls over HTTP: the authorization-code sign-in (a plain login form, then a
 * redirect with a one-time code), the token endpoint (password, client_credentials, refresh_token and
 * authorization_code grants) issuing opaque random tokens, introspection (active, username, userSID,
 * groups), revocation, and the directory lookups (host and domain name, user by SID, groups).
 * Users, groups and clients come from a small properties file (stubs/iam-users.properties).
 *
 *   GET    /oauth2/authorize           ?response_type=code&redirect_uri=..[&client_id, state]: a login form
 *                                      carrying these parameters, posting to authorize/handle
 *   POST   /oauth2/authorize/handle    form: the parameters above, username, password; 302 to
 *                                      redirect_uri?code=..[&state=..]
 *   POST   /oauth2/token               form: grant_type, username/password | client_id/client_secret | refresh_token
 *                                      | code/redirect_uri
 *   POST   /oauth2/introspect          form: token; client Basic auth
 *   POST   /oauth2/revoke              form: token; client Basic auth
 *   GET    /directory/host             {"hostName", "domainName"}
 *   GET    /directory/users/{sid}      {"sid", "username", "fullName", "domain"} or 404
 *   GET    /directory/groups           [{"sid", "name", "comment", "domain"}]; optional ?domain=true|false&query=text
 */
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class IamStandIn implements AutoCloseable {

    private static final Duration ACCESS_TOKEN_LIFETIME = Duration.ofHours(1);
    private static final Duration REFRESH_TOKEN_LIFETIME = Duration.ofDays(1);
    private static final Duration CODE_LIFETIME = Duration.ofMinutes(5);

    private record User(String login, String password, String sid, String fullName, boolean domain, List<String> groups) {
    }

    private record Group(String sid, String name, String comment, boolean domain) {
    }

    private record Client(String id, String secret, String sid, List<String> groups) {
    }

    /** What a token stands for. */
    private record Grant(String username, String subject, String sid, List<String> groups, String clientId,
                         Instant issuedAt, Instant expiresAt) {
    }

    /** What a one-time authorization code stands for. */
    private record Code(User user, String clientId, String redirectUri, Instant expiresAt) {
    }

    private final ObjectMapper json = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newVirtualThreadPerTaskExecutor();
    private final String hostName;
    private final String domainName;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, Client> clients = new LinkedHashMap<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();

    private IamStandIn(int port, Properties file) throws IOException {
        hostName = file.getProperty("host.name", "AAMHOST");
        String domain = file.getProperty("domain.name", "").trim();
        domainName = domain.isEmpty() ? null : domain;
        readEntries(file);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts the server on the port (0 = a free one) with the users, groups and clients of the file.
     */
    public static IamStandIn start(int port, Path usersFile) throws IOException {
        Properties file = new Properties();
        try (InputStream in = Files.newInputStream(usersFile)) {
            file.load(in);
        }
        IamStandIn iam = new IamStandIn(port, file);
        log.info("IAM stand-in listening on {} with {} users", iam.getBaseUrl(), iam.users.size());
        return iam;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.close();
    }

    /** One entry per user.<login>.password, group.<sid>.name and client.<id>.secret key. */
    private void readEntries(Properties file) {
        for (String key : file.stringPropertyNames()) {
            String[] parts = key.split("\\.");
            if (parts.length != 3) {
                continue;
            }
            String id = parts[1];
            String prefix = parts[0] + "." + id + ".";
            String entry = parts[0] + "." + parts[2];
            switch (entry) {
                case "user.password" -> users.put(id, new User(id, file.getProperty(key), file.getProperty(prefix + "sid"),
                        file.getProperty(prefix + "fullName", id), Boolean.parseBoolean(file.getProperty(prefix + "domain")),
                        list(file.getProperty(prefix + "groups"))));
                case "group.name" -> groups.put(id, new Group(id, file.getProperty(key), file.getProperty(prefix + "comment", ""),
                        Boolean.parseBoolean(file.getProperty(prefix + "domain"))));
                case "client.secret" -> clients.put(id, new Client(id, file.getProperty(key), file.getProperty(prefix + "sid"),
                        list(file.getProperty(prefix + "groups"))));
                default -> {
                    // the other attributes of an entry
                }
            }
        }
    }

    private static List<String> list(String value) {
        return value == null || value.isBlank() ? List.of()
                : Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("GET") && path.equals("/oauth2/authorize")) {
                authorize(exchange, parse(exchange.getRequestURI().getRawQuery()));
            } else if (method.equals("POST") && path.equals("/oauth2/authorize/handle")) {
                authorizeHandle(exchange, form(exchange));
            } else if (method.equals("POST") && path.equals("/oauth2/token")) {
                token(exchange, form(exchange));
            } else if (method.equals("POST") && path.equals("/oauth2/introspect")) {
                introspect(exchange, form(exchange));
            } else if (method.equals("POST") && path.equals("/oauth2/revoke")) {
                revoke(exchange, form(exchange));
            } else if (method.equals("GET") && path.equals("/directory/host")) {
                Map<String, Object> host = new LinkedHashMap<>();
                host.put("hostName", hostName);
                host.put("domainName", domainName);
                send(exchange, 200, host);
            } else if (method.equals("GET") && path.startsWith("/directory/users/")) {
                String sid = path.substring("/directory/users/".length());
                users.values().stream().filter(u -> sid.equals(u.sid())).findFirst().ifPresentOrElse(
                        u -> send(exchange, 200, Map.of("sid", u.sid(), "username", u.login(), "fullName", u.fullName(), "domain", u.domain())),
                        () -> send(exchange, 404, Map.of("error", "not_found")));
            } else if (method.equals("GET") && path.equals("/directory/groups")) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                send(exchange, 200, groups.values().stream()
                        .filter(g -> !query.containsKey("domain") || g.domain() == Boolean.parseBoolean(query.get("domain")))
                        .filter(g -> g.name().toLowerCase(Locale.ROOT).contains(text))
                        .map(g -> Map.of("sid", g.sid(), "name", g.name(), "comment", g.comment(), "domain", g.domain()))
                        .toList());
            } else {
                send(exchange, 404, Map.of("error", "not_found"));
            }
        } catch (RuntimeException e) {
            log.warn("IAM stand-in request failed", e);
        }
    }

    private void token(HttpExchange exchange, Map<String, String> form) {
        String grantType = form.getOrDefault("grant_type", "");
        Grant grant;
        switch (grantType) {
            case "password" -> {
                User user = users.get(form.getOrDefault("username", ""));
                if (user == null || !user.password().equals(form.get("password"))) {
                    send(exchange, 400, error("invalid_grant", "Bad user name or password"));
                    return;
                }
                grant = userGrant(user, form.get("client_id"));
            }
            case "authorization_code" -> {
                Code code = codes.remove(form.getOrDefault("code", ""));
                if (code == null || code.expiresAt().isBefore(Instant.now()) || !code.redirectUri().equals(form.get("redirect_uri"))) {
                    send(exchange, 400, error("invalid_grant", "Unknown, used or expired code, or another redirect_uri"));
                    return;
                }
                grant = userGrant(code.user(), code.clientId());
            }
            case "client_credentials" -> {
                Client client = authenticateClient(exchange, form);
                if (client == null) {
                    send(exchange, 401, error("invalid_client", "Unknown client or bad secret"));
                    return;
                }
                grant = newGrant(client.id(), client.id(), client.sid(), client.groups(), client.id());
            }
            case "refresh_token" -> {
                Grant old = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
                if (old == null || old.expiresAt().isBefore(Instant.now())) {
                    send(exchange, 400, error("invalid_grant", "Unknown or expired refresh token"));
                    return;
                }
                grant = newGrant(old.username(), old.subject(), old.sid(), old.groups(), old.clientId());
            }
            default -> {
                send(exchange, 400, error("unsupported_grant_type", "Grant type " + grantType + " is not supported"));
                return;
            }
        }
        String accessToken = randomToken();
        String refreshToken = randomToken();
        accessTokens.put(accessToken, grant);
        refreshTokens.put(refreshToken, new Grant(grant.username(), grant.subject(), grant.sid(), grant.groups(),
                grant.clientId(), grant.issuedAt(), grant.issuedAt().plus(REFRESH_TOKEN_LIFETIME)));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", accessToken);
        body.put("token_type", "Bearer");
        body.put("expires_in", ACCESS_TOKEN_LIFETIME.toSeconds());
        body.put("refresh_token", refreshToken);
        send(exchange, 200, body);
    }

    /** The login form; it posts the request's parameters with the user's name and password to authorize/handle. */
    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!"code".equals(query.get("response_type")) || query.get("redirect_uri") == null) {
            send(exchange, 400, error("invalid_request", "response_type=code and redirect_uri are required"));
            return;
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><form method=\"post\" action=\"authorize/handle\">");
        query.forEach((name, value) -> page.append("<input type=\"hidden\" name=\"").append(html(name))
                .append("\" value=\"").append(html(value)).append("\">"));
        page.append("<input name=\"username\"><input type=\"password\" name=\"password\"><button>Sign in</button></form></body></html>");
        byte[] bytes = page.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Checks the user's password and redirects to redirect_uri with a one-time code (and the state). */
    private void authorizeHandle(HttpExchange exchange, Map<String, String> form) throws IOException {
        String redirectUri = form.get("redirect_uri");
        if (!"code".equals(form.get("response_type")) || redirectUri == null) {
            send(exchange, 400, error("invalid_request", "response_type=code and redirect_uri are required"));
            return;
        }
        User user = users.get(form.getOrDefault("username", ""));
        if (user == null || !user.password().equals(form.get("password"))) {
            send(exchange, 401, error("access_denied", "Bad user name or password"));
            return;
        }
        String code = randomToken();
        codes.put(code, new Code(user, form.get("client_id"), redirectUri, Instant.now().plus(CODE_LIFETIME)));
        String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
                + (form.get("state") == null ? "" : "&state=" + URLEncoder.encode(form.get("state"), StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private void introspect(HttpExchange exchange, Map<String, String> form) {
        if (authenticateClient(exchange, Map.of()) == null) {
            send(exchange, 401, error("invalid_client", "Client authentication required"));
            return;
        }
        Grant grant = accessTokens.get(form.getOrDefault("token", ""));
        if (grant == null || grant.expiresAt().isBefore(Instant.now())) {
            send(exchange, 200, Map.of("active", false));
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("active", true);
        body.put("token_type", "Bearer");
        body.put("sub", grant.subject());
        body.put("username", grant.username());
        if (grant.sid() != null) {
            body.put("userSID", grant.sid());
        }
        body.put("groups", grant.groups());
        if (grant.clientId() != null) {
            body.put("client_id", grant.clientId());
        }
        body.put("iat", grant.issuedAt().getEpochSecond());
        body.put("exp", grant.expiresAt().getEpochSecond());
        send(exchange, 200, body);
    }

    private void revoke(HttpExchange exchange, Map<String, String> form) {
        if (authenticateClient(exchange, Map.of()) == null) {
            send(exchange, 401, error("invalid_client", "Client authentication required"));
            return;
        }
        String token = form.getOrDefault("token", "");
        accessTokens.remove(token);
        refreshTokens.remove(token);
        send(exchange, 200, null);
    }

    private Grant userGrant(User user, String clientId) {
        String prefix = user.domain() && domainName != null ? domainName : hostName;
        return newGrant(prefix + "\\" + user.login(), user.login(), user.sid(), user.groups(), clientId);
    }

    private Grant newGrant(String username, String subject, String sid, List<String> groupSids, String clientId) {
        Instant now = Instant.now();
        return new Grant(username, subject, sid, groupSids, clientId, now, now.plus(ACCESS_TOKEN_LIFETIME));
    }

    /**
     * The client of the Basic Authorization header, else of the client_id/client_secret form fields.
     */
    private Client authenticateClient(HttpExchange exchange, Map<String, String> form) {
        String id = form.get("client_id");
        String secret = form.get("client_secret");
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            if (colon > 0) {
                id = URLDecoder.decode(pair.substring(0, colon), StandardCharsets.UTF_8);
                secret = URLDecoder.decode(pair.substring(colon + 1), StandardCharsets.UTF_8);
            }
        }
        Client client = id == null ? null : clients.get(id);
        return client != null && client.secret().equals(secret) ? client : null;
    }

    private String randomToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> error(String code, String description) {
        return Map.of("error", code, "error_description", description);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(HttpExchange exchange) {
        try {
            return parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                values.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private void send(HttpExchange exchange, int status, Object body) {
        try {
            if (body == null) {
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            byte[] bytes = json.writeValueAsBytes(body);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

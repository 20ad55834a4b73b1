/*
 * Stand-in server (see StandInServer): the sign-in service, a plain stand-in for the Keycloak realm
 * at https://sso.example/auth and its registration add-on at https://sso.example/admin/ (the URLs
 * the app builds from src/main/assets/keycloak.json: KeycloakServer, UrlFactory).
 * - POST auth/realms/{realm}/protocol/openid-connect/token: password and refresh_token grants for
 *   the realm's clients; answers access and refresh tokens (JWT, RS256) signed with the key pair of
 *   data/keycloak/realm-keys.json, whose public half is the realm-public-key of keycloak.json.
 * - POST admin/user/userpass {mail, password, locale}: registers an account; the password must
 *   follow the app's rule (NativeAuthenticationFragment.verify), an e-mail already registered is
 *   answered 400 (what RegistrationTask reports as "account exists"), other refusals 422.
 * - POST admin/user/resetpassword {mail}: 204 for a registered e-mail (no mail is sent), else 404.
 * - GET admin/locales: {"languages": [...]} from data/keycloak/realm.json.
 * Accounts live in memory. A new account has no paid role: realm roles offline_access and
 * uma_authorization only (no "digipass"), no role of the app's client (no "abonne").
 * Other services check a bearer token with Keycloak.verifyBearer (static: only the public key is
 * needed).
 */
package com.garrino.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Issues and checks RS256 JWTs for accounts held in a map keyed by lower-case e-mail. token checks
 * the realm name and the client secret, then either checks a password against the map or finds the
 * account named by a verified refresh token, and answers a freshly signed access and refresh pair.
 * register and resetPassword only read or fill that map. The static verify, which verifyBearer
 * also uses, needs the RSA keys. The synchronized loadKeys reads those keys from realm-keys.json,
 * once, before the first sign or verify.
 */
public class Keycloak {

    static final Path REALM = StandInServer.DATA.resolve("keycloak").resolve("realm.json");
    static final Path KEYS = StandInServer.DATA.resolve("keycloak").resolve("realm-keys.json");

    /** The app's password rule (NativeAuthenticationFragment.verify), as the app writes it. */
    private static final Pattern PASSWORD_RULE = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-+=<>(),.\":{}|]).{8,}");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /** Who a valid access token was issued to. */
    public static final class Subject {
        /** The account's id (the token's "sub"). */
        public final String id;
        public final String email;

        Subject(String id, String email) {
            this.id = id;
            this.email = email;
        }
    }

    private static final class Account {
        final String id = UUID.randomUUID().toString();
        final String email;
        final String password;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private static PublicKey publicKey;
    private static PrivateKey privateKey;
    private static String keyId;

    private final JsonObject realm;
    /** By lower-case e-mail, which is also the account's username. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    Keycloak() throws IOException {
        realm = readJson(REALM);
    }

    void addRoutes(StandInServer server) {
        server.route("POST", "/sso\\.example/auth/realms/([^/]+)/protocol/openid-connect/token", this::token);
        server.route("POST", "/sso\\.example/admin/user/userpass", this::register);
        server.route("POST", "/sso\\.example/admin/user/resetpassword", this::resetPassword);
        server.route("GET", "/sso\\.example/admin/locales", this::locales);
    }

    /**
     * The account an "Authorization: Bearer ..." header stands for, or null when the header is
     * missing, or the token is not an access token of this realm's key, or has expired.
     */
    public static Subject verifyBearer(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        final JsonObject claims = verify(authorization.substring(7).trim());
        if (claims == null || !"Bearer".equals(string(claims, "typ"))) {
            return null;
        }
        return new Subject(string(claims, "sub"), string(claims, "email"));
    }

    private void token(Exchange exchange) throws IOException {
        final Map<String, String> form = exchange.form();
        final String clientId = form.get("client_id");
        final JsonObject clients = realm.getAsJsonObject("clients");
        if (!exchange.group(1).equals(realm.get("realm").getAsString())) {
            exchange.sendJson(404, error("realm_not_found", "Realm does not exist"));
            return;
        }
        // Unlike Keycloak, which lets a public client ask for tokens without a secret, every
        // client here must send the secret listed for it in realm.json's clients object, or the
        // answer is 401.
        if (clientId == null || !clients.has(clientId) || !clients.get(clientId).getAsString().equals(form.get("client_secret"))) {
            exchange.sendJson(401, error("unauthorized_client", "Invalid client or Invalid client credentials"));
            return;
        }
        final Account account;
        final String grantType = String.valueOf(form.get("grant_type"));
        if (grantType.equals("password")) {
            final Account found = accounts.get(String.valueOf(form.get("username")).toLowerCase(Locale.ROOT));
            if (found == null || !found.password.equals(form.get("password"))) {
                // 400, as RFC 6749 (5.2) answers invalid_grant: the JDK's HttpURLConnection drops a 401's body.
                exchange.sendJson(400, error("invalid_grant", "Invalid user credentials"));
                return;
            }
            account = found;
        } else if (grantType.equals("refresh_token")) {
            final JsonObject refresh = verify(String.valueOf(form.get("refresh_token")));
            // Unlike Keycloak, which also checks that the token's user session is still open, a
            // refresh token is accepted here on its signature, expiry, typ and azp alone. No
            // session is stored, so nothing can end one before exp.
            account = refresh == null || !"Refresh".equals(string(refresh, "typ")) || !clientId.equals(string(refresh, "azp"))
                    ? null : accountById(string(refresh, "sub"));
            if (account == null) {
                exchange.sendJson(400, error("invalid_grant", "Invalid refresh token"));
                return;
            }
        } else {
            exchange.sendJson(400, error("unsupported_grant_type", "Unsupported grant_type"));
            return;
        }
        exchange.sendJson(200, tokens(issuer(exchange), clientId, account).toString());
    }

    private void register(Exchange exchange) throws IOException {
        final JsonObject body = JsonParser.parseString(exchange.body()).getAsJsonObject();
        final String mail = string(body, "mail");
        final String password = string(body, "password");
        if (mail == null || !EMAIL.matcher(mail).matches()) {
            exchange.sendJson(422, message("Invalid e-mail address"));
        } else if (password == null || !PASSWORD_RULE.matcher(password).matches()) {
            exchange.sendJson(422, message("The password does not follow the password policy"));
        } else if (accounts.putIfAbsent(mail.toLowerCase(Locale.ROOT), new Account(mail.toLowerCase(Locale.ROOT), password)) != null) {
            exchange.sendJson(400, message("An account already exists with this e-mail address"));
        } else {
            exchange.send(201, null, null);
        }
    }

    private void resetPassword(Exchange exchange) throws IOException {
        final String mail = string(JsonParser.parseString(exchange.body()).getAsJsonObject(), "mail");
        if (mail != null && accounts.containsKey(mail.toLowerCase(Locale.ROOT))) {
            exchange.send(204, null, null);
        } else {
            exchange.sendJson(404, message("No account with this e-mail address"));
        }
    }

    private void locales(Exchange exchange) throws IOException {
        final JsonObject answer = new JsonObject();
        answer.add("languages", realm.getAsJsonArray("locales").deepCopy());
        exchange.sendJson(200, answer.toString());
    }

    private Account accountById(String id) {
        for (Account account : accounts.values()) {
            if (account.id.equals(id)) return account;
        }
        return null;
    }

    /** The realm's URL as the client reached it, as Keycloak writes it in "iss". */
    private String issuer(Exchange exchange) {
        return "http://" + exchange.header("Host") + "/sso.example/auth/realms/" + realm.get("realm").getAsString();
    }

    private JsonObject tokens(String issuer, String clientId, Account account) {
        final long now = System.currentTimeMillis() / 1000;
        final int accessLifespan = realm.get("access_token_lifespan").getAsInt();
        final int refreshLifespan = realm.get("refresh_token_lifespan").getAsInt();
        final String session = UUID.randomUUID().toString();

        final JsonObject access = claims(issuer, account, now, accessLifespan, session, clientId);
        access.addProperty("aud", clientId);
        access.addProperty("typ", "Bearer");
        // Unlike Keycloak, which derives roles and scope from the requested scope and the user's
        // role mappings, every access token gets the same fixed roles and the scope "email
        // profile", and email_verified is always false.
        access.add("realm_access", roles("offline_access", "uma_authorization"));
        final JsonObject resourceAccess = new JsonObject();
        resourceAccess.add("account", roles("manage-account", "view-profile"));
        access.add("resource_access", resourceAccess);
        access.addProperty("scope", "email profile");
        access.addProperty("email_verified", false);
        access.addProperty("preferred_username", account.email);
        access.addProperty("email", account.email);

        final JsonObject refresh = claims(issuer, account, now, refreshLifespan, session, clientId);
        refresh.addProperty("aud", issuer);
        refresh.addProperty("typ", "Refresh");

        final JsonObject answer = new JsonObject();
        answer.addProperty("access_token", sign(access));
        answer.addProperty("expires_in", accessLifespan);
        answer.addProperty("refresh_expires_in", refreshLifespan);
        answer.addProperty("refresh_token", sign(refresh));
        answer.addProperty("token_type", "bearer");
        answer.addProperty("not-before-policy", 0);
        answer.addProperty("session_state", session);
        answer.addProperty("scope", "email profile");
        return answer;
    }

    private static JsonObject claims(String issuer, Account account, long now, int lifespan, String session, String clientId) {
        final JsonObject claims = new JsonObject();
        claims.addProperty("jti", UUID.randomUUID().toString());
        claims.addProperty("exp", now + lifespan);
        claims.addProperty("nbf", 0);
        claims.addProperty("iat", now);
        claims.addProperty("iss", issuer);
        claims.addProperty("sub", account.id);
        claims.addProperty("azp", clientId);
        claims.addProperty("session_state", session);
        return claims;
    }

    private static JsonObject roles(String... names) {
        final JsonArray roles = new JsonArray();
        for (String name : names) roles.add(name);
        final JsonObject holder = new JsonObject();
        holder.add("roles", roles);
        return holder;
    }

    private static synchronized void loadKeys() {
        if (publicKey != null) return;
        try {
            final JsonObject keys = readJson(KEYS);
            final KeyFactory factory = KeyFactory.getInstance("RSA");
            privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys.get("private").getAsString())));
            publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(keys.get("public").getAsString())));
            keyId = keys.get("kid").getAsString();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Cannot read the realm keys " + KEYS, e);
        }
    }

    private static String sign(JsonObject claims) {
        loadKeys();
        final JsonObject header = new JsonObject();
        header.addProperty("alg", "RS256");
        header.addProperty("typ", "JWT");
        header.addProperty("kid", keyId);
        final String content = base64Url(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            final Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes(StandardCharsets.US_ASCII));
            return content + "." + base64Url(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The claims of a token signed with the realm key and not expired, else null. */
    private static JsonObject verify(String token) {
        loadKeys();
        final String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        try {
            final Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(Base64.getUrlDecoder().decode(parts[2]))) return null;
            final JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000 ? claims : null;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String string(JsonObject object, String name) {
        final JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String error(String error, String description) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return answer.toString();
    }

    private static String message(String message) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        return answer.toString();
    }

    private static JsonObject readJson(Path path) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}

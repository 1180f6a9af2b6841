// Stand-in for the app's backend server, used because the real server can't be had.
// It answers the endpoints the app's screens call, from the data in /standin/backend-data.json
// (cities, kitchens with their menus, coupons, terms, a demo user) plus what it keeps in memory:
// registered users, tokens, orders and contact messages. Tests start it in-process.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app's JSON API over HTTP on the loopback address, answering from data loaded once
 * from the class path and from users, tokens, orders and contact messages kept in memory. Every
 * request enters handle: a GET under /logo/ is answered with a generated PNG, and anything else
 * has its query and body form fields merged and passed to answer, which routes on method and path
 * while holding this object's lock. Handlers either return a body built by ok (response_code "1")
 * or throw Refusal, which handle turns into a refusal body (response_code "0") with the Refusal's
 * HTTP status. An instance comes only from start; tests then read copies of the stored state
 * through the synchronized accessors, move orders on with setOrderStatus and end with stop.
 */
public class BackendStandIn {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    /**
     * Handlers run on these four threads, but answer is synchronized, so API requests are served
     * one at a time; logo requests take no lock and read only the kitchens.
     */
    private final ExecutorService pool;
    /**
     * Filled once in the constructor and never changed afterwards; handlers hand out deep copies
     * of kitchens and cities so answers never share the stored objects.
     */
    private final JsonArray cities, kitchens, coupons;
    private final String terms;
    /** Users by lower-cased email; each holds name, email, password, number, address. */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** Token to lower-cased email. */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Kept in arrival order; orderHistory walks the list backwards to list the newest order first.
     * Each order's "items" is a list of maps holding i_id and qty as strings.
     */
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Order ids are handed out as strings in sequence: the first order is "1001", the next "1002".
     * Only confirmOrder increments it, under the lock.
     */
    private int nextOrderId = 1001;

    /** A request the server turns down: HTTP status and the message shown to the user. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Refusal(int status, String message) { super(message); this.status = status; }
    }

    /**
     * Every user entry in the data must have all five keys as strings, or JsonObject.get yields
     * null and construction fails; a missing resource fails with IllegalStateException.
     */
    private BackendStandIn(int port) throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/standin/backend-data.json")) {
            if (in == null) throw new IllegalStateException("/standin/backend-data.json is not on the class path");
            JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            cities = data.getAsJsonArray("cities");
            kitchens = data.getAsJsonArray("kitchens");
            coupons = data.getAsJsonArray("coupons");
            terms = data.get("terms").getAsString();
            for (JsonElement u : data.getAsJsonArray("users")) {
                Map<String, String> user = new LinkedHashMap<>();
                for (String key : new String[] {"name", "email", "password", "number", "address"}) {
                    user.put(key, u.getAsJsonObject().get(key).getAsString());
                }
                // Users are keyed by lower-cased email, so a later data entry whose email differs
                // only in case replaces the earlier one.
                users.put(user.get("email").toLowerCase(Locale.ROOT), user);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // Daemon threads, so a pool that is never shut down does not by itself keep the JVM
        // running.
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        // One context at "/" receives every path; the actual routing happens in handle and answer.
        server.createContext("/", this::handle);
    }

    // ---- public API -------------------------------------------------------------------------

    /** Binds 127.0.0.1 on the port (0 = a free port) and starts serving. */
    public static BackendStandIn start(int port) {
        try {
            // The constructor loads the data and binds the socket; a bind failure, such as a port
            // already in use, comes out as IllegalStateException with the port in the message.
            BackendStandIn s = new BackendStandIn(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public String url() {
        // Reads the port actually bound, so after start(0) this gives the port the system picked.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        // stop(0) closes at once without waiting for exchanges in progress, and shutdownNow then
        // interrupts the handler threads.
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        // Defaults to port 8080; a non-numeric argument throws NumberFormatException before
        // anything is bound.
        BackendStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + s.url());
    }

    /** Copies of the orders received: order_id, email, k_id, items, order_amount, discount, ... */
    public synchronized List<Map<String, Object>> orders() {
        // Each copy is one level deep: its "items" value is the same list object as in the stored
        // order.
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> o : orders) copy.add(new LinkedHashMap<>(o));
        return copy;
    }

    /** Copies of the contact messages received: email, subject, message. */
    public synchronized List<Map<String, String>> contactMessages() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : messages) copy.add(new LinkedHashMap<>(m));
        return copy;
    }

    /** A copy of the user (name, email, password, number, address), or null. */
    public synchronized Map<String, String> user(String email) {
        Map<String, String> u = email == null ? null : users.get(email.trim().toLowerCase(Locale.ROOT));
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** What the kitchen does to an order: P, PR, OD, UD, DL or RJ. */
    public synchronized void setOrderStatus(String orderId, String status) {
        // Any string is stored as the status; an unknown order id throws IllegalArgumentException
        // out of findOrder to the caller.
        findOrder(orderId).put("order_status", status);
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        // Defaults for the JSON case; only a logo that was produced successfully switches the
        // type, so errors on a logo path still go out as JSON.
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            // Only GET requests under /logo/ reach logo; any other method on such a path falls
            // through to answer and gets a 404.
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/logo/")) {
                out = logo(path);
                type = "image/png";
            } else {
                // Query fields are read first and body fields are put over them, so ?k_id=1 with a
                // body of k_id=2 gives k_id 2. The body is parsed as a form whatever its content
                // type.
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                JsonObject body = answer(ex.getRequestMethod(), path, form, ex.getRequestHeaders().getFirst("Authorization"));
                out = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal r) {
            status = r.status;
            out = GSON.toJson(refusal(r.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(refusal("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is known in advance, so the response is sent with a fixed Content-Length.
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Splits on & and then on the first =; a pair without = gets an empty value, and a repeated
     * key keeps its last value. URLDecoder turns + into a space, and a malformed % escape throws
     * IllegalArgumentException, which ends as a 500.
     */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * Holding the lock here serialises every read and write of users, tokens, orders and messages.
     * On the kitchen endpoints userOf is called only for its token check and its result is
     * dropped; signup, login, sociallogin, forgotpassword, isuser and gettnc need no token. Paths
     * must match exactly, so a trailing slash gives 404.
     */
    private synchronized JsonObject answer(String method, String path, Map<String, String> f, String auth) {
        switch (method + " " + path) {
            case "POST /signup": return signup(f);
            case "POST /login": return login(f);
            case "POST /sociallogin": return socialLogin(f);
            case "POST /forgotpassword": return forgotPassword(f);
            case "POST /isuser": return isUser(f);
            case "GET /gettnc": return ok("Terms and conditions", object("terms", terms));
            case "POST /listkitchen": userOf(auth); return listKitchens(f);
            case "POST /searchkitchen": userOf(auth); return searchKitchens(f);
            case "GET /getlocations": userOf(auth); return ok("Locations", cities.deepCopy());
            case "POST /kitchenlocation": userOf(auth); return kitchensAt(f);
            case "POST /kitchenmenu": userOf(auth); return kitchenMenu(f);
            case "POST /applycoupon": userOf(auth); return applyCoupon(f);
            case "POST /confirmorder": return confirmOrder(userOf(auth), f);
            case "GET /orderhistory": return orderHistory(userOf(auth));
            case "POST /vieworder": return viewOrder(userOf(auth), f);
            case "GET /getprofile": return ok("Profile", profile(userOf(auth)));
            case "POST /updateprofile": return updateProfile(userOf(auth), f);
            case "POST /updatepass": return updatePassword(userOf(auth), f);
            case "POST /contactadmin": return contactAdmin(userOf(auth), f);
            default: throw new Refusal(404, "No such endpoint: " + method + " " + path);
        }
    }

    // ---- accounts ---------------------------------------------------------------------------

    private JsonObject signup(Map<String, String> f) {
        // The checks run in this order, so a request with several faults gets the message of the
        // first one. No token is returned: the client must log in afterwards.
        String name = required(f, "name", "Please enter name");
        String email = validEmail(f.get("email"));
        String password = required(f, "password", "Please enter password");
        String number = required(f, "number", "Please enter phone number");
        refuseIf(users.containsKey(email.toLowerCase(Locale.ROOT)), "This email is already registered");
        Map<String, String> user = newUser(name, email, password, number);
        return ok("Registered successfully", object("name", user.get("name"), "email", email));
    }

    private JsonObject login(Map<String, String> f) {
        // Only presence is checked here, not the email format. The password is compared exactly
        // and untrimmed, and an account with an empty password, as socialLogin creates, is
        // refused.
        String email = required(f, "email", "Please enter email");
        Map<String, String> user = users.get(email.toLowerCase(Locale.ROOT));
        refuseIf(user == null, "No account found for this email");
        refuseIf(user.get("password").isEmpty(), "This account signs in with Facebook");
        refuseIf(!user.get("password").equals(f.get("password")), "Incorrect password");
        return ok("Logged in successfully", object("token", newToken(user), "name", user.get("name")));
    }

    private JsonObject socialLogin(Map<String, String> f) {
        // Creates an account with an empty password when the email is unknown; otherwise it signs
        // in the existing account. Each call issues a new token, and earlier tokens stay valid.
        String email = validEmail(f.get("email"));
        Map<String, String> user = users.get(email.toLowerCase(Locale.ROOT));
        if (user == null) {
            user = newUser(f.getOrDefault("name", "").trim(), email, "", f.getOrDefault("number", "").trim());
        }
        return ok("Logged in successfully", object("token", newToken(user), "name", user.get("name")));
    }

    private JsonObject forgotPassword(Map<String, String> f) {
        String email = validEmail(f.get("email"));
        // Answers only whether the email is registered; nothing is sent and the stored password is
        // left as it is.
        refuseIf(!users.containsKey(email.toLowerCase(Locale.ROOT)), "No account found for " + email);
        return ok("Password reset instructions have been sent to " + email, new JsonObject());
    }

    private JsonObject isUser(Map<String, String> f) {
        String email = validEmail(f.get("email"));
        // Refuses exactly when signup would refuse the same email as a duplicate.
        refuseIf(users.containsKey(email.toLowerCase(Locale.ROOT)), "This email is already registered");
        return ok("This email is available", new JsonObject());
    }

    /**
     * The stored email keeps the case it was given in; only the map key is lower-cased. The
     * address starts empty until updateprofile sets it.
     */
    private Map<String, String> newUser(String name, String email, String password, String number) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("name", name);
        user.put("email", email);
        user.put("password", password);
        user.put("number", number);
        user.put("address", "");
        users.put(email.toLowerCase(Locale.ROOT), user);
        return user;
    }

    /**
     * 16 random bytes become 32 lower-case hex characters; %02x formats a byte as unsigned, so -1
     * becomes "ff". Tokens are never removed, so one stays valid until the server stops.
     */
    private String newToken(Map<String, String> user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        tokens.put(token.toString(), user.get("email").toLowerCase(Locale.ROOT));
        return token.toString();
    }

    /**
     * The user of an Authorization header "bearer <token>" (any case), or HTTP 403 (a 401 to a
     * streamed POST would make the client drop the error body).
     */
    private Map<String, String> userOf(String auth) {
        // The prefix is stripped only when present, so "Bearer abc" and a bare "abc" both find
        // token abc; a missing header becomes "" and gets 403. The returned map is the stored user
        // itself, so handlers that change it change the account.
        String token = auth == null ? "" : auth.trim();
        if (token.regionMatches(true, 0, "bearer ", 0, 7)) token = token.substring(7).trim();
        String email = tokens.get(token);
        if (email == null) throw new Refusal(403, "Your session has expired. Please log in again.");
        return users.get(email);
    }

    /** The profile as getprofile and updateprofile answer it; the email goes under "mail". */
    private JsonObject profile(Map<String, String> user) {
        // Builds the profile from the live user map, so answers always show the values current at
        // the time of the request.
        return object("name", user.get("name"), "number", user.get("number"), "mail", user.get("email"),
                "address", user.get("address"));
    }

    private JsonObject updateProfile(Map<String, String> user, Map<String, String> f) {
        // Only fields present in the form change. A present name must not be blank, but number and
        // address may be set to empty. The email cannot be changed, so existing tokens keep
        // pointing at this account.
        if (f.containsKey("name")) user.put("name", required(f, "name", "Please enter name"));
        if (f.containsKey("number")) user.put("number", f.get("number").trim());
        if (f.containsKey("address")) user.put("address", f.get("address").trim());
        return ok("Profile updated", profile(user));
    }

    private JsonObject updatePassword(Map<String, String> user, Map<String, String> f) {
        // An account with an empty password is always refused, even when old_password is empty
        // too: "" equals "", but the isEmpty check still refuses.
        refuseIf(!user.get("password").equals(f.getOrDefault("old_password", "")) || user.get("password").isEmpty(),
                "Old password is incorrect");
        user.put("password", required(f, "new_password", "Please enter new password"));
        return ok("Password changed successfully", new JsonObject());
    }

    private JsonObject contactAdmin(Map<String, String> user, Map<String, String> f) {
        Map<String, String> m = new LinkedHashMap<>();
        // The sender's email comes from the token's user, not from the form.
        m.put("email", user.get("email"));
        m.put("subject", required(f, "subject", "Please enter subject"));
        m.put("message", required(f, "message", "Please enter message"));
        messages.add(m);
        return ok("Thank you, we will get back to you soon", new JsonObject());
    }

    // ---- kitchens ---------------------------------------------------------------------------

    /** How far away a kitchen still counts as near the user. */
    private static final double NEARBY_KM = 30;

    private JsonObject listKitchens(Map<String, String> f) {
        // The longitude arrives in the form field "lan"; a missing or non-numeric latitude or
        // longitude gives the same refusal.
        double lat = number(f.get("lat"), "Your location is not known"), lon = number(f.get("lan"), "Your location is not known");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement k : kitchens) {
            JsonObject row = kitchenRow(k.getAsJsonObject());
            double km = haversineKm(lat, lon, row.get("k_lat").getAsDouble(), row.get("k_long").getAsDouble());
            // The distance is stored as text with two decimals, but the cut-off uses the unrounded
            // value: 30.004 km shows as "30.00" yet is left out.
            row.addProperty("distance", String.format(Locale.US, "%.2f", km));
            if (km <= NEARBY_KM) list.add(row);
        }
        // Sorts on the rounded text value; List.sort is stable, so kitchens at the same rounded
        // distance keep their order in the data.
        list.sort(Comparator.comparingDouble(r -> r.get("distance").getAsDouble()));
        return ok("Kitchens near you", toArray(list));
    }

    private JsonObject searchKitchens(Map<String, String> f) {
        // An empty search text matches every kitchen, since every name contains "". Rows found by
        // search carry no distance field.
        String text = f.getOrDefault("search_field", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement k : kitchens) {
            String name = k.getAsJsonObject().get("k_name").getAsString().toLowerCase(Locale.ROOT);
            if (name.contains(text)) list.add(kitchenRow(k.getAsJsonObject()));
        }
        return ok(list.isEmpty() ? "No kitchen matches your search" : "Kitchens found", toArray(list));
    }

    private JsonObject kitchensAt(Map<String, String> f) {
        String city = f.getOrDefault("city_name", "").trim(), sector = f.getOrDefault("sector_name", "").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement k : kitchens) {
            JsonObject kitchen = k.getAsJsonObject();
            // The city is compared ignoring case, while the trimmed sector must match exactly.
            if (kitchen.get("k_city").getAsString().equalsIgnoreCase(city) && kitchen.get("k_sector").getAsString().equals(sector)) {
                list.add(kitchenRow(kitchen));
            }
        }
        // An empty list is still code "1": the Location screen shows its own "no kitchens" text.
        return ok(list.isEmpty() ? "No kitchens in Sector " + sector + ", " + city : "Kitchens found", toArray(list));
    }

    private JsonObject kitchenMenu(Map<String, String> f) {
        JsonObject kitchen = kitchen(f.get("k_id"));
        JsonObject answer = kitchenRow(kitchen);
        // The menu is a deep copy, so the stored kitchen never shares objects with the answer.
        answer.add("k_menu", kitchen.get("k_menu").deepCopy());
        return ok("Menu", answer);
    }

    /** A kitchen as the lists show it: without its menu, with the logo as a full URL. */
    private JsonObject kitchenRow(JsonObject kitchen) {
        JsonObject row = kitchen.deepCopy();
        row.remove("k_menu");
        // The URL is this server's address followed by the stored k_logo path; logo serves that
        // path back when it begins with /logo/.
        row.addProperty("k_logo", url() + kitchen.get("k_logo").getAsString());
        return row;
    }

    private JsonObject kitchen(String id) {
        for (JsonElement k : kitchens) {
            // Matches the trimmed id exactly as a string; a null id becomes "", and no match
            // refuses with code "0".
            if (k.getAsJsonObject().get("k_id").getAsString().equals(id == null ? "" : id.trim())) return k.getAsJsonObject();
        }
        throw new Refusal(200, "Kitchen not found");
    }

    private static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Great-circle distance on a sphere of radius 6371 km; two points one degree of latitude
        // apart come out at about 111.19 km.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A small solid-colour PNG for the kitchen whose k_logo is this path. */
    private byte[] logo(String path) {
        for (int i = 0; i < kitchens.size(); i++) {
            if (kitchens.get(i).getAsJsonObject().get("k_logo").getAsString().equals(path)) {
                BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
                // The hue steps by 0.19 for each position in the list, so neighbouring kitchens
                // get clearly different colours; HSBtoRGB uses only the fractional part, so index
                // 6 gives hue 0.14. The image is drawn afresh on every request.
                int rgb = Color.HSBtoRGB(i * 0.19f, 0.6f, 0.85f);
                for (int x = 0; x < 160; x++) for (int y = 0; y < 160; y++) image.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "png", png);
                } catch (IOException e) {
                    // A write failure is rethrown unchecked, and handle answers it with a 500.
                    throw new IllegalStateException(e);
                }
                return png.toByteArray();
            }
        }
        throw new Refusal(404, "No such logo");
    }

    // ---- coupons and orders -----------------------------------------------------------------

    private JsonObject applyCoupon(Map<String, String> f) {
        // Called only to refuse an unknown kitchen; the amount is taken from the client, not
        // computed from a cart.
        kitchen(f.get("k_id"));
        double amount = number(f.get("order_amount"), "Invalid order amount");
        refuseIf(amount <= 0, "Your cart is empty");
        // Example: an amount of 500 with a 10 percent coupon gives a discount of 50.00 and an
        // order_amount of 450.00.
        double discount = discount(coupon(required(f, "coupon_code", "Please enter a coupon code")), amount);
        // total_amount is before the discount, order_amount is what is left to pay.
        return ok("Coupon applied", object("total_amount", money(amount), "discount_amount", money(discount),
                "order_amount", money(amount - discount), "coupon_code", f.get("coupon_code").trim()));
    }

    private JsonObject coupon(String code) {
        for (JsonElement c : coupons) {
            // Codes match ignoring case and surrounding spaces, so " save10 " finds SAVE10.
            if (c.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) return c.getAsJsonObject();
        }
        throw new Refusal(200, "Invalid coupon code");
    }

    private static double discount(JsonObject coupon, double amount) {
        double min = coupon.get("min_order").getAsDouble();
        // The minimum order is checked before either kind of discount is worked out.
        refuseIf(amount < min, "Coupon " + coupon.get("code").getAsString() + " needs an order of at least ₹" + money(min));
        // A percent coupon takes precedence over a flat one and is rounded to paise: 12.5 percent
        // of 199 is 2487.5 before rounding, 2488 after, so 24.88. A flat discount is capped at the
        // amount, so a flat 100 on 80 gives 80.
        if (coupon.has("percent")) return Math.round(amount * coupon.get("percent").getAsDouble()) / 100.0;
        return Math.min(amount, coupon.get("flat").getAsDouble());
    }

    private JsonObject confirmOrder(Map<String, String> user, Map<String, String> f) {
        JsonObject kitchen = kitchen(f.get("k_id"));
        // An inactive kitchen is refused before any field is checked, so this message comes first.
        refuseIf(!"Y".equalsIgnoreCase(kitchen.get("is_active").getAsString()), "Sorry, this kitchen is not accepting orders right now.");
        String name = required(f, "name", "Please enter your name");
        String phone = required(f, "phone", "Please enter your phone number");
        String address = required(f, "address", "Please enter your address");
        JsonArray sent;
        try {
            // A missing or unparsable items field, or one that is not a JSON array, is refused as
            // an empty cart.
            sent = JsonParser.parseString(f.getOrDefault("items", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refusal(200, "Your cart is empty");
        }
        refuseIf(sent.size() == 0, "Your cart is empty");
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonElement e : sent) {
            JsonObject item = e.getAsJsonObject();
            refuseIf(!item.has("i_id") || !item.has("qty"), "Your cart is empty");
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("i_id", item.get("i_id").getAsString());
            // getAsString turns a JSON number such as 2 into "2", so quantities are stored as text
            // either way.
            line.put("qty", item.get("qty").getAsString());
            items.add(line);
        }
        // The minimum order is checked against menu prices computed here, not against the client's
        // amounts.
        double subTotal = subTotal(kitchen, items);
        double min = kitchen.get("k_mini_order").getAsDouble();
        refuseIf(subTotal < min, "Order value less than minimum billing amount (₹" + money(min) + ")");
        String code = f.getOrDefault("coupon_code", "").trim();
        // A coupon code is only checked for existence here; the discount sent with it must lie
        // between 0 and the subtotal.
        if (!code.isEmpty()) coupon(code);
        String discount = f.getOrDefault("discount", "").trim();
        double d = discount.isEmpty() ? 0 : number(discount, "Invalid discount");
        refuseIf(d < 0 || d > subTotal, "Invalid discount");
        String amount = f.getOrDefault("order_amount", "").trim();
        // order_amount must parse as a number but is stored exactly as the client sent it; an
        // absent discount is stored as "0".
        number(amount, "Invalid order amount");

        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", String.valueOf(nextOrderId++));
        order.put("email", user.get("email"));
        order.put("k_id", kitchen.get("k_id").getAsString());
        order.put("items", items);
        order.put("order_amount", amount);
        order.put("discount", discount.isEmpty() ? "0" : discount);
        order.put("coupon_code", code);
        order.put("address", address);
        order.put("phone", phone);
        order.put("name", name);
        order.put("order_status", "P");
        // The date is the server's local date in ISO form, year-month-day.
        order.put("date", LocalDate.now().toString());
        orders.add(order);
        return ok("Your order has been placed", object("order_id", order.get("order_id"), "order_status", "P", "date", order.get("date")));
    }

    /** The items' value at menu prices; refuses items not on this kitchen's menu or bad quantities. */
    private static double subTotal(JsonObject kitchen, List<Map<String, Object>> items) {
        double sum = 0;
        for (Map<String, Object> line : items) {
            JsonObject menuItem = menuItem(kitchen, (String) line.get("i_id"));
            refuseIf(menuItem == null, "An item in your cart is not on this kitchen's menu");
            double qty = number((String) line.get("qty"), "Invalid quantity");
            // Quantities must be whole numbers of at least 1: "2" and "2.0" pass, "0" and "1.5"
            // are refused. Example: 2 at 120 plus 1 at 80 sums to 320.
            refuseIf(qty < 1 || qty != Math.floor(qty), "Invalid quantity");
            sum += qty * menuItem.get("item_price").getAsDouble();
        }
        return sum;
    }

    private static JsonObject menuItem(JsonObject kitchen, String id) {
        for (JsonElement m : kitchen.getAsJsonArray("k_menu")) {
            // Ids are compared as exact strings; null means the item is not on this menu.
            if (m.getAsJsonObject().get("item_id").getAsString().equals(id)) return m.getAsJsonObject();
        }
        return null;
    }

    private Map<String, Object> findOrder(String orderId) {
        for (Map<String, Object> o : orders) {
            // The id is trimmed and matched exactly; no match throws IllegalArgumentException,
            // which viewOrder catches and setOrderStatus lets through.
            if (o.get("order_id").equals(orderId == null ? "" : orderId.trim())) return o;
        }
        throw new IllegalArgumentException("no order " + orderId);
    }

    /** The order as the history and detail screens read it. */
    @SuppressWarnings("unchecked")
    private JsonObject orderView(Map<String, Object> order) {
        JsonObject kitchen = kitchen((String) order.get("k_id"));
        List<Map<String, Object>> items = (List<Map<String, Object>>) order.get("items");
        // The bill is recomputed at the current menu prices, and total is that subtotal minus the
        // stored discount; the stored order_amount is not used. Example: subtotal 320 and discount
        // 32 show a total of 288.00.
        double subTotal = subTotal(kitchen, items), discount = Double.parseDouble((String) order.get("discount"));
        JsonObject view = object("order_id", order.get("order_id"), "order_status", order.get("order_status"),
                "date", order.get("date"), "k_id", kitchen.get("k_id").getAsString(),
                "k_name", kitchen.get("k_name").getAsString(), "k_address", kitchen.get("k_address").getAsString(),
                "k_contact", kitchen.get("k_contact").getAsString(), "k_number", kitchen.get("k_number").getAsString(),
                "coupon_code", order.get("coupon_code"), "name", order.get("name"), "phone", order.get("phone"),
                "address", order.get("address"));
        view.add("bill", object("sub_total", money(subTotal), "discount", money(discount), "total", money(subTotal - discount)));
        JsonArray lines = new JsonArray();
        for (Map<String, Object> line : items) {
            JsonObject menuItem = menuItem(kitchen, (String) line.get("i_id"));
            double qty = Double.parseDouble((String) line.get("qty"));
            // item_price is the line's amount: unit price times quantity.
            lines.add(object("item_id", line.get("i_id"), "item_name", menuItem.get("item_name").getAsString(),
                    "qty", line.get("qty"), "item_price", money(qty * menuItem.get("item_price").getAsDouble())));
        }
        view.add("order", lines);
        return view;
    }

    private JsonObject orderHistory(Map<String, String> user) {
        JsonArray list = new JsonArray();
        // Walks backwards so the newest order comes first; orders are matched to the user by the
        // email stored when they were placed.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).get("email").equals(user.get("email"))) list.add(orderView(orders.get(i)));
        }
        return ok(list.size() == 0 ? "You have no orders yet" : "Your orders", list);
    }

    private JsonObject viewOrder(Map<String, String> user, Map<String, String> f) {
        Map<String, Object> order;
        try {
            order = findOrder(f.get("order_id"));
        } catch (IllegalArgumentException e) {
            order = null;
        }
        // An unknown id and another user's order both get the same "Order not found" answer.
        refuseIf(order == null || !order.get("email").equals(user.get("email")), "Order not found");
        return ok("Order details", orderView(order));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static JsonObject ok(String message, JsonElement obj) {
        JsonObject body = object("response_code", "1", "response_message", message);
        // response_obj may be an object or an array, depending on the endpoint.
        body.add("response_obj", obj);
        return body;
    }

    /** A refusal carries both message keys (signup, gettnc and forgotpassword errors read "message"). */
    private static JsonObject refusal(String message) {
        JsonObject body = object("response_code", "0", "response_message", message, "message", message);
        // Refusals also carry an empty array, so a screen that reads a list finds zero rows.
        body.add("response_obj", new JsonArray()); // list screens parse the rows before the code
        return body;
    }

    /** Refuses with code "0" (HTTP 200) and this message when the condition holds. */
    private static void refuseIf(boolean condition, String message) {
        if (condition) throw new Refusal(200, message);
    }

    private static String required(Map<String, String> f, String key, String message) {
        String value = f.get(key);
        // Missing and blank values are refused alike; the value returned is trimmed.
        refuseIf(value == null || value.trim().isEmpty(), message);
        return value.trim();
    }

    private static String validEmail(String email) {
        refuseIf(email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Please enter a valid email");
        return email.trim();
    }

    private static double number(String text, String message) {
        try {
            // A null text fails inside the try and is caught with the rest, so missing fields get
            // the given message too.
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            throw new Refusal(200, message);
        }
    }

    private static String money(double amount) {
        // Locale.US keeps the decimal point a dot whatever the default locale is: 50 becomes
        // "50.00".
        return String.format(Locale.US, "%.2f", amount);
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Every value goes in through String.valueOf, so all properties are JSON strings and a
            // null value becomes the text "null". The arguments must alternate key and value.
            o.addProperty((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return o;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }
}

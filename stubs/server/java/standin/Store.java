// Stand-in for the app's own server: its state in memory, seeded from standin/seed.json, and the work each call does.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    record Reply(boolean ok, String message, JsonElement body) {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private final String filesUrl;
    private final Set<String> tokens = new HashSet<>(), clientTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject user;
    private String password;
    private double serviceCharges;
    private JsonArray vehicles, cards, notifications, prices, orders;

    Store(String filesUrl) {
        this.filesUrl = filesUrl;
        reset();
    }

    synchronized void reset() {
        JsonObject seed;
        try (InputStream in = resource("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            user = seed.getAsJsonObject("user");
            String picture = user.get("profilePicture").getAsString();
            files.clear();
            try (InputStream png = resource(picture)) { files.put(picture, png.readAllBytes()); }
            user.addProperty("profilePicture", filesUrl + picture);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        password = seed.get("password").getAsString();
        serviceCharges = seed.get("serviceCharges").getAsDouble();
        vehicles = seed.getAsJsonArray("vehicles");
        cards = seed.getAsJsonArray("cards");
        notifications = seed.getAsJsonArray("notifications");
        prices = seed.getAsJsonArray("prices");
        orders = seed.getAsJsonArray("orders");
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            o.add("customerVehicle", find(vehicles, o.remove("vehicleUuid").getAsString()).deepCopy());
            o.add("pricePerGallon", find(prices, o.remove("pricePerGallonUuid").getAsString()).deepCopy());
        }
        tokens.clear();
        clientTokens.clear();
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream(name);
        if (in == null) throw new IOException("missing resource standin/" + name);
        return in;
    }

    private static Reply ok(String message, JsonElement body) {
        return new Reply(true, message, body == null ? null : body.deepCopy());
    }

    private static Reply no(String message) {
        return new Reply(false, message, null);
    }

    private static String fresh(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonObject find(JsonArray list, String uuid) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) return e.getAsJsonObject();
        return null;
    }

    private static void only(JsonArray list, JsonElement chosen, String key) {
        for (JsonElement e : list) e.getAsJsonObject().addProperty(key, e == chosen);
    }

    private static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private JsonObject userWith(String token) {
        JsonObject u = user.deepCopy();
        u.addProperty("_token", token);
        return u;
    }

    synchronized boolean authorized(String token) {
        return token != null && tokens.contains(token);
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    synchronized Reply signIn(JsonObject req) {
        String email = str(req, "email");
        if (email == null || !email.trim().equalsIgnoreCase(str(user, "email")) || !password.equals(str(req, "password")))
            return no("Invalid email or password");
        String token = fresh(24);
        tokens.add(token);
        return ok("Signed in successfully", userWith(token));
    }

    synchronized Reply forgotPassword(String email) {
        return email != null && email.trim().equalsIgnoreCase(str(user, "email"))
                ? ok("Password reset email has been sent", null) : no("No account found with this email");
    }

    synchronized Reply logout(String token) {
        tokens.remove(token);
        return ok("Logged out successfully", null);
    }

    synchronized Reply changePassword(JsonObject req) {
        String next = str(req, "newPassword");
        if (!password.equals(str(req, "oldPassword"))) return no("Current password is incorrect");
        if (next == null || next.isEmpty()) return no("New password is required");
        password = next;
        return ok("Password changed successfully", null);
    }

    synchronized Reply updateProfile(Map<String, String> fields, String pictureExt, byte[] picture, String token) {
        for (String k : List.of("firstName", "lastName"))
            if (fields.containsKey(k) && fields.get(k).isBlank()) return no("First and last name are required");
        if ("true".equals(fields.get("isImageUpdated")) && picture == null) return no("Profile picture is missing");
        for (String k : List.of("firstName", "lastName", "phoneNumber", "description"))
            if (fields.containsKey(k)) user.addProperty(k, fields.get(k).trim());
        if (picture != null) {
            String name = UUID.randomUUID() + pictureExt;
            files.put(name, picture);
            user.addProperty("profilePicture", filesUrl + name);
        }
        return ok("User updated Successfully", userWith(token));
    }

    synchronized Reply firebaseToken() {
        JsonObject b = new JsonObject();
        b.addProperty("firebaseToken", "fbct-" + fresh(32));
        return ok("Firebase token issued", b);
    }

    synchronized Reply vehicles() {
        return ok("Vehicles", vehicles);
    }

    synchronized Reply addVehicle(JsonObject req) {
        String make = str(req, "make"), model = str(req, "model"), plate = str(req, "licenseNumber");
        JsonElement year = req.get("year");
        if (make == null || make.isBlank() || model == null || model.isBlank() || plate == null || plate.isBlank()
                || year == null || year.isJsonNull())
            return no("Please enter make, model, year and license plate");
        JsonObject v = new JsonObject();
        v.addProperty("uuid", UUID.randomUUID().toString());
        v.addProperty("make", make.trim());
        v.addProperty("model", model.trim());
        v.addProperty("year", year.getAsJsonPrimitive().isNumber() ? String.valueOf(year.getAsLong()) : year.getAsString());
        v.addProperty("licenseNumber", plate.trim());
        v.addProperty("additionalNotes", str(req, "additionalNotes"));
        vehicles.add(v);
        if (flag(req, "primary") || vehicles.size() == 1) only(vehicles, v, "isPrimary");
        else v.addProperty("isPrimary", false);
        return ok("Vehicle added successfully", v);
    }

    synchronized Reply primaryVehicle(String uuid) {
        return choose(vehicles, uuid, "isPrimary", "Vehicle", "Primary vehicle updated");
    }

    synchronized Reply deleteVehicle(String uuid) {
        return delete(vehicles, uuid, "isPrimary", "Vehicle");
    }

    /** Sets the flag on that item of the list only. */
    private Reply choose(JsonArray list, String uuid, String key, String what, String done) {
        JsonObject item = find(list, uuid);
        if (item == null) return no(what + " not found");
        only(list, item, key);
        return ok(done, list);
    }

    /** Removes that item; a removed flag holder hands the flag to the first one left. */
    private Reply delete(JsonArray list, String uuid, String key, String what) {
        JsonObject item = find(list, uuid);
        if (item == null) return no(what + " not found");
        list.remove(item);
        if (flag(item, key) && !list.isEmpty()) only(list, list.get(0), key);
        return ok(what + " deleted", list);
    }

    synchronized Reply cards() {
        return ok("Cards", cards);
    }

    synchronized Reply clientToken() {
        String token = "ct-" + fresh(24);
        clientTokens.add(token);
        JsonObject b = new JsonObject();
        b.addProperty("clientToken", token);
        return ok("Client token issued", b);
    }

    synchronized Reply addCard(JsonObject req) {
        String nonce = str(req, "cardToken"), type = str(req, "cardType"), last = str(req, "lastDigits");
        if (nonce == null || !nonce.startsWith("nonce-") || !clientTokens.remove(nonce.substring(6)))
            return no("Invalid payment method");
        JsonObject c = new JsonObject();
        c.addProperty("uuid", UUID.randomUUID().toString());
        c.addProperty("lastDigits", last == null ? "" : last);
        c.addProperty("Type", type != null && type.toLowerCase().contains("master") ? 1 : 0);
        c.addProperty("cardToken", nonce);
        c.addProperty("stripeCustomer", str(req, "stripeCustomer"));
        c.addProperty("isActive", !req.has("isActive") || flag(req, "isActive"));
        cards.add(c);
        if (flag(req, "default") || cards.size() == 1) only(cards, c, "isDefault");
        else c.addProperty("isDefault", false);
        return ok("Card added successfully", c);
    }

    synchronized Reply makeDefaultCard(String uuid) {
        return choose(cards, uuid, "isDefault", "Card", "Default card updated");
    }

    synchronized Reply deleteCard(String uuid) {
        return delete(cards, uuid, "isDefault", "Card");
    }

    synchronized Reply defaultCard() {
        for (JsonElement e : cards) if (flag(e.getAsJsonObject(), "isDefault")) return ok("Default card", e);
        return no("No default card");
    }

    private static JsonArray page(JsonArray list, int limit, int offset) {
        List<JsonElement> sorted = new ArrayList<>(list.asList());
        sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("dateCreated").getAsLong(),
                a.getAsJsonObject().get("dateCreated").getAsLong()));
        JsonArray out = new JsonArray();
        for (int i = Math.max(offset, 0); i < sorted.size() && out.size() < limit; i++) out.add(sorted.get(i));
        return out;
    }

    synchronized Reply notifications(int limit, int offset) {
        return ok("Notifications", page(notifications, limit, offset));
    }

    synchronized Reply orders(int limit, int offset) {
        return ok("Orders", page(orders, limit, offset));
    }

    synchronized Reply placeOrder(JsonObject req) {
        JsonObject vehicle = find(vehicles, String.valueOf(str(req, "vehicleUuid")));
        JsonObject price = find(prices, String.valueOf(str(req, "pricePerGallonUuid")));
        if (vehicle == null) return no("Vehicle not found");
        if (price == null) return no("Fuel price not found");
        double gallons = req.has("gallonQuantity") ? req.get("gallonQuantity").getAsDouble() : 0;
        if (!(gallons > 0)) return no("Gallon quantity must be greater than zero");
        long now = System.currentTimeMillis();
        long start = req.has("startTime") ? req.get("startTime").getAsLong() : now;
        double payment = cents(gallons * price.get("price").getAsDouble() + serviceCharges);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", UUID.randomUUID().toString());
        o.addProperty("status", "Pending");
        o.add("customerVehicle", vehicle.deepCopy());
        o.add("pricePerGallon", price.deepCopy());
        o.addProperty("customerGallonQuantity", gallons);
        o.addProperty("gallonQuantity", 0.0);
        o.addProperty("customerAddress", str(req, "address"));
        o.addProperty("customerAdditionalNotes", str(req, "notes"));
        for (String k : List.of("latitude", "longitude"))
            if (req.has(k) && !req.get(k).isJsonNull()) o.addProperty(k, req.get(k).getAsDouble());
        o.addProperty("startTime", start);
        o.addProperty("endTime", start + 3_600_000L);
        o.addProperty("payment", payment);
        o.addProperty("amountWithHold", String.format("%.2f", payment));
        o.addProperty("actualFuelAmount", 0.0);
        o.addProperty("rating", 0);
        o.addProperty("dateCreated", now);
        orders.add(o);
        return ok("Order placed successfully", o);
    }

    synchronized Reply cancelOrder(JsonObject req) {
        JsonObject o = find(orders, String.valueOf(str(req, "uuid")));
        if (o == null) return no("Order not found");
        if (!"Pending".equals(str(o, "status"))) return no("Only pending orders can be cancelled");
        o.addProperty("status", "Cancelled");
        o.addProperty("cancelReason", str(req, "reason"));
        return ok("Order cancelled", o);
    }

    synchronized Reply extendOrder(String uuid) {
        JsonObject o = find(orders, uuid);
        if (o == null) return no("Order not found");
        if (List.of("Completed", "Cancelled").contains(str(o, "status"))) return no("This order can no longer be extended");
        o.addProperty("endTime", o.get("endTime").getAsLong() + 30 * 60_000L);
        return ok("Order extended", o);
    }

    synchronized Reply payOrder(JsonObject req) {
        JsonObject o = find(orders, String.valueOf(str(req, "orderId")));
        if (o == null) return no("Order not found");
        if (!"Payment Required".equals(str(o, "status"))) return no("Only orders awaiting payment can be paid");
        if (!defaultCard().ok()) return no("No default card");
        o.addProperty("payment", o.get("actualFuelAmount").getAsDouble());
        o.addProperty("status", "Completed");
        return ok("Payment successful", o);
    }

    synchronized Reply rateOrder(String uuid, String rating, String remarks) {
        JsonObject o = find(orders, uuid);
        if (o == null) return no("Order not found");
        if (!"Completed".equals(str(o, "status"))) return no("Only completed orders can be rated");
        int stars;
        try { stars = Integer.parseInt(String.valueOf(rating).trim()); } catch (NumberFormatException e) { stars = 0; }
        if (stars < 1 || stars > 5) return no("Rating must be between 1 and 5");
        o.addProperty("rating", stars);
        o.addProperty("remarks", remarks == null ? "" : remarks);
        return ok("Thanks for your rating", o);
    }

    synchronized Reply prices() {
        return ok("Prices", prices);
    }

    synchronized Reply serviceCharges() {
        JsonObject b = new JsonObject();
        b.addProperty("serviceCharges", serviceCharges);
        return ok("Service charges", b);
    }
}

/*
 * register adds each store route to StandInServer as a lambda that reads request parameters
 * through Exchange, reads and changes the shared lists store_categories, store_products,
 * store_purchases, store_users and users, and answers through ok or fail. Sign-in, ws_client_login
 * and register all end in signIn, which gives the linked users entry a ws_token if it has none,
 * copies that token onto the store user and sets a STORE session cookie. storeUser maps that
 * cookie back to a store user, and requireStoreUser throws NotSignedIn, which StandInServer
 * answers with error code 2. Each purchase that purchaseProduct records sets is_purchased in
 * detail, fills purchasedProductList and adds one sale to that product's sold count for the
 * best-seller list, which keeps the top three. The product lists send only the five keys that
 * summary copies. A new user's id is 501 plus the number of store users, and its linked LMS id is
 * that id with a 9 in front.
 */
package com.telnedex.flyco.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.mockwebserver.MockResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The store server's routes, for the stand-in server: categories and sub-categories, products
 * (by category, featured, best sellers), product detail with is_purchased, purchases, sign-in,
 * sign-up, sign-out and the information pages. Store users (store_users) sign in with e-mail and
 * password; each is linked to a learning-server user (lms_user_id), and the sign-in answer carries
 * the ws_token that opens that user's LMS session, as studying and certificates need.
 * A product is bought only once the app reports the purchase (purchaseProduct).
 */
final class StoreRoutes {

    private StoreRoutes() {
    }

    static void register(final StandInServer s) {
        final String S = StandInServer.STORE;

        s.route(S, "service/service/categories", ex -> {
            String parent = ex.param("parent_category_id");
            JsonArray found = new JsonArray();
            for (JsonElement element : s.list("store_categories")) {
                JsonObject category = element.getAsJsonObject();
                String itsParent = category.has("parent_category_id") ? category.get("parent_category_id").getAsString() : null;
                if (parent == null ? itsParent == null : parent.equals(itsParent)) {
                    found.add(category);
                }
            }
            return s.ok(found);
        });

        s.route(S, "service/service/products", ex -> s.ok(products(s, p -> p.get("category_id").getAsString().equals(ex.param("category_id")))));
        s.route(S, "service/service/featuredProductList", ex -> s.ok(products(s, p -> p.get("featured").getAsBoolean())));

        // The most sold products first: the sales in the data plus the purchases recorded here.
        s.route(S, "service/service/bestSellerProductList", ex -> {
            List<JsonObject> sold = new ArrayList<>();
            for (JsonElement element : s.list("store_products")) {
                if (sales(s, element.getAsJsonObject()) > 0) {
                    sold.add(element.getAsJsonObject());
                }
            }
            sold.sort((a, b) -> sales(s, b) - sales(s, a));
            JsonArray answer = new JsonArray();
            for (JsonObject product : sold.subList(0, Math.min(3, sold.size()))) {
                answer.add(summary(product));
            }
            return s.ok(answer);
        });

        s.route(S, "service/service/detail", ex -> {
            JsonObject product = s.find("store_products", "product_id", String.valueOf(ex.param("product_id")));
            if (product == null) {
                return s.fail("The product was not found.");
            }
            JsonObject detail = product.deepCopy();
            detail.remove("featured");
            detail.remove("sold");
            JsonObject category = s.find("store_categories", "category_id", product.get("category_id").getAsString());
            detail.addProperty("category_name", category.get("product_category_name").getAsString());
            JsonObject user = storeUser(s, ex);
            detail.addProperty("is_purchased", user != null && purchase(s, user, product) != null);
            return s.ok(detail);
        });

        s.route(S, "service/service/purchasedProductList", ex -> {
            JsonObject user = requireStoreUser(s, ex);
            return s.ok(products(s, p -> purchase(s, user, p) != null));
        });

        s.route(S, "service/service/purchaseProduct", ex -> {
            JsonObject user = requireStoreUser(s, ex);
            JsonObject product = s.find("store_products", "product_id", String.valueOf(ex.param("product_id")));
            String token = ex.param("purchase_token");
            if (product == null || token == null || token.isEmpty()) {
                return s.fail("The purchase could not be recorded.");
            }
            if (purchase(s, user, product) == null) {
                JsonObject purchase = new JsonObject();
                purchase.addProperty("user_id", user.get("user_id").getAsString());
                purchase.addProperty("product_id", product.get("product_id").getAsString());
                purchase.addProperty("purchase_token", token);
                s.list("store_purchases").add(purchase);
            }
            return s.ok(null, product.get("name").getAsString() + " was added to your courses.");
        });

        s.route(S, "service/service/login", ex -> {
            JsonObject user = s.find("store_users", "email", String.valueOf(ex.param("email")));
            if (user == null || !user.get("password").getAsString().equals(ex.param("password"))) {
                return s.fail("The e-mail address or password is wrong.");
            }
            return signIn(s, user);
        });

        s.route(S, "service/service/ws_client_login", ex -> {
            JsonObject user = s.find("store_users", "ws_token", String.valueOf(ex.param("token")));
            return user == null ? s.fail("The sign-in token is not valid.") : signIn(s, user);
        });

        s.route(S, "service/service/logout", ex -> {
            requireStoreUser(s, ex);
            s.closeSession(S, ex.sessionId());
            return s.ok(null, "You have signed out.");
        });

        // A new store user, and the learning-server user it studies as.
        s.route(S, "service/service/register", ex -> {
            String email = String.valueOf(ex.param("email"));
            if (s.find("store_users", "email", email) != null) {
                return s.fail("An account with this e-mail address already exists.");
            }
            if (ex.param("password") == null || !ex.param("password").equals(ex.param("password_confirm"))) {
                return s.fail("The passwords do not match.");
            }
            String id = String.valueOf(501 + s.list("store_users").size());
            JsonObject user = new JsonObject();
            user.addProperty("user_id", id);
            user.addProperty("user_name", email);
            user.addProperty("email", email);
            user.addProperty("password", ex.param("password"));
            user.addProperty("name", ex.param("firstname") + " " + ex.param("lastname"));
            user.addProperty("phone", ex.param("phone"));
            user.addProperty("is_password_change_required", false);
            user.addProperty("lms_user_id", "9" + id);
            JsonObject lmsUser = user.deepCopy();
            lmsUser.remove("lms_user_id");
            lmsUser.addProperty("user_id", "9" + id);
            lmsUser.addProperty("name", ex.param("firstname"));
            lmsUser.addProperty("surname", ex.param("lastname"));
            s.list("users").add(lmsUser);
            s.list("store_users").add(user);
            return signIn(s, user);
        });

        s.route(S, "login/login/serviceForgotPassword", ex -> s.find("store_users", "email", String.valueOf(ex.param("email"))) == null
                ? s.fail("No store account has this e-mail address.")
                : s.ok(null, "A password reset link has been sent to " + ex.param("email") + "."));

        s.route(S, "service/service/information", ex -> {
            JsonObject page = s.find("store_information", "information_id", String.valueOf(ex.param("information_id")));
            return page == null ? s.fail("The page was not found.") : s.ok(page);
        });
    }

    /**
     * Opens a store session and answers the user with the ws_token of its learning-server user,
     * which that user keeps, so the same token opens both sessions.
     */
    private static MockResponse signIn(StandInServer s, JsonObject user) {
        JsonObject lmsUser = s.find("users", "user_id", user.get("lms_user_id").getAsString());
        if (!lmsUser.has("ws_token")) {
            lmsUser.addProperty("ws_token", UUID.randomUUID().toString());
        }
        user.addProperty("ws_token", lmsUser.get("ws_token").getAsString());
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.add("password_policy", s.data().get("password_policy"));
        return s.ok(answer).setHeader("Set-Cookie", s.openSession(StandInServer.STORE, user.get("user_id").getAsString()));
    }

    /** The store user of the request's session, or null. */
    private static JsonObject storeUser(StandInServer s, Exchange ex) {
        String userId = s.sessionUser(StandInServer.STORE, ex.sessionId());
        return userId == null ? null : s.find("store_users", "user_id", userId);
    }

    private static JsonObject requireStoreUser(StandInServer s, Exchange ex) {
        JsonObject user = storeUser(s, ex);
        if (user == null) {
            throw new StandInServer.NotSignedIn();
        }
        return user;
    }

    private static JsonObject purchase(StandInServer s, JsonObject user, JsonObject product) {
        for (JsonElement element : s.list("store_purchases")) {
            JsonObject purchase = element.getAsJsonObject();
            if (purchase.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && purchase.get("product_id").getAsString().equals(product.get("product_id").getAsString())) {
                return purchase;
            }
        }
        return null;
    }

    private static int sales(StandInServer s, JsonObject product) {
        int sales = product.get("sold").getAsInt();
        for (JsonElement purchase : s.list("store_purchases")) {
            sales += purchase.getAsJsonObject().get("product_id").getAsString().equals(product.get("product_id").getAsString()) ? 1 : 0;
        }
        return sales;
    }

    private static JsonArray products(StandInServer s, java.util.function.Predicate<JsonObject> which) {
        JsonArray found = new JsonArray();
        for (JsonElement element : s.list("store_products")) {
            if (which.test(element.getAsJsonObject())) {
                found.add(summary(element.getAsJsonObject()));
            }
        }
        return found;
    }

    /** A product as the lists show it. */
    private static JsonObject summary(JsonObject product) {
        JsonObject summary = new JsonObject();
        for (String key : new String[]{"product_id", "course_id", "name", "thumb", "product_identifier"}) {
            summary.add(key, product.get(key));
        }
        return summary;
    }
}

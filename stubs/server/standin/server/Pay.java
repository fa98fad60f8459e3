/*
 * Server stand-in (not part of the app): products (game.json "products"), orders and the payment switches.
 * google-notify delivers only an order this server created, for the same account and product, and only a paid
 * purchase (purchaseState 1, the Play Billing stand-in's PURCHASED); the web pay
 * gateway answers with the URL of a pay page for the order (nothing is paid there).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.Accounts.Account;

import static standin.server.StandInServer.enc;
import static standin.server.StandInServer.plain;
import static standin.server.StandInServer.str;

public final class Pay {

    public static final class Order {
        public String id;
        public String account;
        public String productId;
        public int quantity;
        public String serverId;
        public String roleId;
        public String customData;
        /** created, cancelled or delivered. */
        public String status = "created";
        public double price;
    }

    static final Map<String, Order> ORDERS = new LinkedHashMap<>();

    private Pay() {
    }

    public static Order order(String orderId) {
        synchronized (StandInServer.LOCK) {
            return ORDERS.get(orderId);
        }
    }

    /** What the account paid for delivered orders. */
    static double spent(String account) {
        double sum = 0;
        for (Order o : ORDERS.values()) {
            if (o.account.equals(account) && "delivered".equals(o.status)) {
                sum += o.price * o.quantity;
            }
        }
        return sum;
    }

    static void routes() {
        enc("/v3/product/get-products", r -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement p : StandInServer.game.getAsJsonArray("products")) {
                ids.add(str(p.getAsJsonObject(), "product_id"));
            }
            r.ok(ids);
        });
        enc("/v3/product/product-list", r -> {
            rechargeOpen();
            r.okPlain(StandInServer.game.getAsJsonArray("products"));
        });
        enc("/v3/sdk/common", r -> {
            Accounts.auth(r);
            Map<String, Object> m = new HashMap<>();
            for (String key : new String[]{"paymentwall", "default_pay", "paymentwall_buff", "is_recharge_open"}) {
                m.put(key, str(StandInServer.init, key));
            }
            r.ok(m);
        });
        enc("/v3/order/create-order", r -> {
            Account a = Accounts.auth(r);
            rechargeOpen();
            JsonObject product = product(r.s("productId"));
            if (product == null) {
                throw new Req.Fail(146, "unknown product");
            }
            Order o = new Order();
            o.id = "NO" + (ORDERS.size() + 1000001) + Req.digits(4);
            o.account = a.id;
            o.productId = r.s("productId");
            o.quantity = r.s("quantity").matches("\\d+") ? Math.max(1, Integer.parseInt(r.s("quantity"))) : 1;
            o.serverId = r.s("serverId");
            o.roleId = r.s("roleId");
            o.customData = r.s("customData");
            o.price = product.get("price").getAsDouble();
            ORDERS.put(o.id, o);
            Map<String, Object> m = new HashMap<>();
            m.put("orderId", o.id);
            r.ok(m);
        });
        enc("/v3/order/cancel-order", r -> {
            Order o = own(r);
            if (!"created".equals(o.status)) {
                throw new Req.Fail(128, "the order can no longer be cancelled");
            }
            o.status = "cancelled";
            r.ok(null);
        });
        enc("/v3/order/google-notify", r -> {
            Order o = own(r);
            JsonObject purchase;
            try {
                purchase = JsonParser.parseString(r.s("purchaseData")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Req.Fail(128, "unreadable purchase");
            }
            String profile = str(purchase, "obfuscatedProfileId");
            if (!o.productId.equals(r.s("productId")) || !profile.isEmpty() && !profile.equals(o.id)) {
                throw new Req.Fail(128, "the purchase does not match the order");
            }
            if (!"1".equals(str(purchase, "purchaseState"))) {
                throw new Req.Fail(128, "the purchase is not paid");
            }
            if ("delivered".equals(o.status)) {
                throw new Req.Fail(715, "the order was already delivered");
            }
            if (!"created".equals(o.status)) {
                throw new Req.Fail(128, "the order was cancelled");
            }
            o.status = "delivered";
            r.ok(null);
        });
        plain("/payment/gateway/index", r -> {
            Order o = ORDERS.get(r.s("order_id"));
            if (o == null || !"created".equals(o.status)) {
                r.status = 404;
                r.send("text/plain", "unknown order".getBytes(StandardCharsets.UTF_8));
                return;
            }
            r.send("text/plain", (StandInServer.base() + "/payment/gateway/pay?order_id=" + o.id)
                    .getBytes(StandardCharsets.UTF_8));
        });
        plain("/payment/gateway/pay", r -> {
            Order o = ORDERS.get(r.s("order_id"));
            r.html(o == null ? "<p>Unknown order</p>" : "<h3>Order " + o.id + "</h3><p>" + o.quantity + " x " + o.productId
                    + " = USD " + o.price * o.quantity + "</p><p>Status: " + o.status + "</p>");
        });
    }

    private static void rechargeOpen() {
        if (!"1".equals(str(StandInServer.init, "is_recharge_open"))) {
            throw new Req.Fail(147, "top-up is closed");
        }
    }

    private static JsonObject product(String id) {
        for (JsonElement p : StandInServer.game.getAsJsonArray("products")) {
            if (str(p.getAsJsonObject(), "product_id").equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The request's order, made by this server for the signed-in account (128 otherwise). */
    private static Order own(Req r) {
        Account a = Accounts.auth(r);
        Order o = ORDERS.get(r.s("orderId"));
        if (o == null || !o.account.equals(a.id)) {
            throw new Req.Fail(128, "unknown order");
        }
        return o;
    }
}

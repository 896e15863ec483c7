package standin.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * The accounts-and-pay part: recharge orders (Alipay, UnionPay, phone card), their status and the
 * balance they credit, the top-up offer, SMS codes, the password reset and phone binding by SMS
 * code, and buying a VIP or a car with the balance. (10005901, the order of WeChat, Payeco and phone bill, is registered by GameRestFunctions, which
 * answers WeChat and hands the other modes to modeOrder here; 10005903, the
 * status of a phone-bill order, is not answered.)
 *
 * <h3>Orders</h3>
 * An order stays unpaid until the payment provider reports it paid. That report is a notice from
 * the provider's server to this one, which no stand-in sends: only a test calls {@link #notifyPaid},
 * just as the payment SDK stand-ins answer unpaid unless a test sets a paid answer. A paid order
 * credits its amount (payMoney, in fen) to the user's money once, one coin per fen. A phone card
 * (10005017) is charged by this server itself: the card provider declines it (5170101), nothing is
 * paid. An order above the limit ("pay" seed: maxAmount, in yuan) gets 5040150 with maxamount.
 *
 * <h3>SMS</h3>
 * A code "sent" by 10001022 is kept in the outbox, where a test reads it ({@link #lastSmsCode}) as
 * the user reads the SMS. Type 2 (forgotten password) needs a phone that an account holds (else
 * 1220011); more than five codes a day to one phone get 1220009. A code is used once.
 * Phones are the accounts' own (seeded under "users").
 *
 * <h3>Buying with the balance</h3>
 * 10005010 buys a VIP (propId) for periodOfValidity months at the "pay" seed's vip month price;
 * 10005012 a car (carId) at the seed's car price. The price is taken from the balance; a balance
 * short of it gets 5100106 (VIP) or 5120101 (car), and nothing changes.
 */
public final class PayFunctions {

    static final int LIMIT_AMOUNT = 5040150;
    static final int CARD_DECLINED = 5170101;
    static final int SMS_LIMIT = 1220009;
    static final int SMS_NOT_REGISTERED = 1220011;
    static final int SMS_PHONE_TAKEN = 1220012;
    static final int WRONG_CODE = 4010008;
    static final int SMS_PER_DAY = 5;

    private static final String ORDERS = "pay.orders";
    private static final Random random = new Random();
    /** The codes sent, per server state (a reset state starts with none). */
    private static final Map<State, List<Sms>> OUTBOX = new WeakHashMap<State, List<Sms>>();

    /** An order of a user. */
    public static final class Order {
        public String id;
        public long userId;
        /** In fen, as the app sends payMoney. */
        public long payMoney;
        public int paymentMode;
        public boolean paid;
    }

    /** A code sent to a phone. */
    static final class Sms {
        String phone;
        int type;
        String code;
        long time;
        boolean used;
    }

    static void register(ApiServer server) {
        server.add(10005014, PayFunctions::promotion);
        server.add(10005062, limited(PayFunctions::alipayOrder));
        server.add(10005028, limited(PayFunctions::alipayOrder));
        server.add(10005017, limited(PayFunctions::cardPay));
        server.add(10005026, limited(PayFunctions::unionPayOrder));
        server.add(10005027, PayFunctions::orderMoney);
        server.add(10001022, PayFunctions::sendSms);
        server.add(40000010, PayFunctions::codeLogin);
        server.add(40000008, PayFunctions::resetPassword);
        server.add(10001018, PayFunctions::bindPhone);
        server.add(10005010, PayFunctions::buyVip);
        server.add(10005012, PayFunctions::buyCar);
    }

    // ---- what only a test calls ----

    /** The provider's notice that an order is paid: credits it once. False for an unknown order. */
    public static boolean notifyPaid(String orderId) {
        State state = ApiServer.start().state();
        synchronized (state) {
            Order order = find(state, orderId);
            if (order == null) {
                return false;
            }
            if (!order.paid) {
                order.paid = true;
                state.accounts.get(order.userId).money += order.payMoney;
            }
            return true;
        }
    }

    /** The user's latest order, or null. */
    public static Order lastOrder(long userId) {
        State state = ApiServer.start().state();
        synchronized (state) {
            List<Order> orders = new ArrayList<Order>(orders(state.accounts.get(userId)).values());
            return orders.isEmpty() ? null : orders.get(orders.size() - 1);
        }
    }

    /** The last code sent to a phone, or null. */
    public static String lastSmsCode(String phone) {
        State state = ApiServer.start().state();
        synchronized (state) {
            Sms last = null;
            for (Sms sms : outbox(state)) {
                if (sms.phone.equals(phone)) {
                    last = sms;
                }
            }
            return last == null ? null : last.code;
        }
    }

    // ---- recharge ----

    /** 10005014, the top-up offer (ContentRatioParser: content, ratio). */
    private static JSONObject promotion(Call call) throws Exception {
        JSONObject pay = call.state.seed.optJSONObject("pay");
        JSONObject answer = call.ok();
        answer.put("content", pay == null ? "" : pay.optString("promotion", ""));
        answer.put("ratio", pay == null ? 0 : pay.optInt("ratio", 0));
        return answer;
    }

    /** 10005062 / 10005028, an Alipay order (PaySignParser: signData, the order string for the SDK). */
    private static JSONObject alipayOrder(Call call) throws Exception {
        State.Account me = call.user();
        Order order = newOrder(call, me, 2);
        JSONObject answer = call.ok();
        answer.put("signData", "out_trade_no=\"" + order.id + "\"&subject=\"" + order.payMoney
                + " coins\"&total_fee=\"" + yuan(order.payMoney) + "\"");
        return answer;
    }

    /** 10005017, a phone card: the card provider declines it, nothing is paid. */
    private static JSONObject cardPay(Call call) throws Exception {
        State.Account me = call.user();
        call.str("cardCode");
        call.str("cardPwd");
        newOrder(call, me, 4);
        throw call.fail(CARD_DECLINED);
    }

    /** 10005026, a UnionPay order (TradeOrderParser): orderId, the UnionPay trade number; tradeNumber, the order. */
    private static JSONObject unionPayOrder(Call call) throws Exception {
        State.Account me = call.user();
        Order order = newOrder(call, me, 8);
        JSONObject answer = call.ok();
        answer.put("orderId", "tn" + order.id);
        answer.put("tradeNumber", order.id);
        return answer;
    }

    /**
     * 10005901 in a mode other than WeChat (GameRestFunctions answers that one): Payeco (13) gets the
     * merchant order that MerchantOrderParser / RechargeOrderParser read (ten fields, amount in
     * yuan, times as yyyyMMddHHmmss); phone bill (9, 29) the orderId and callback that
     * PayOrderParser / OrderParser read. Any other mode is bad input.
     */
    static JSONObject modeOrder(Call call, Order order) throws Exception {
        JSONObject answer = call.ok();
        String callback = "http://pay-api.example:8080/notify/" + order.paymentMode;
        if (order.paymentMode == 13) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
            long now = System.currentTimeMillis();
            answer.put("merchantName", "Top-up");
            answer.put("merchantId", "merchant-1");
            answer.put("merchantOrderId", order.id);
            answer.put("merchantOrderTime", format.format(new java.util.Date(now)));
            answer.put("merchantOrderAmt", yuan(order.payMoney));
            answer.put("merchantOrderDesc", order.payMoney + " coins");
            answer.put("transTimeout", format.format(new java.util.Date(now + 30 * 60 * 1000L)));
            answer.put("callback", callback);
            answer.put("sign", Integer.toHexString((order.id + order.payMoney).hashCode()));
            answer.put("merchantPublicCert", "merchant-cert");
        } else if (order.paymentMode == 9 || order.paymentMode == 29) {
            answer.put("orderId", order.id);
            answer.put("callback", callback);
        } else {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        return answer;
    }

    /** 10005027, the user's money after an order (MoneyParser: money). */
    private static JSONObject orderMoney(Call call) throws Exception {
        State.Account me = call.user();
        if (!orders(me).containsKey(call.str("orderId"))) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        JSONObject answer = call.ok();
        answer.put("money", me.money);
        return answer;
    }

    static Order newOrder(Call call, State.Account me, int mode) throws Exception {
        long payMoney = call.num("payMoney");
        if (payMoney <= 0) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        JSONObject pay = call.state.seed.optJSONObject("pay");
        long max = pay == null ? Long.MAX_VALUE / 100 : pay.optLong("maxAmount", Long.MAX_VALUE / 100);
        if (payMoney > max * 100) {
            throw new LimitFault(max);
        }
        Order order = new Order();
        order.id = String.format("%d%06d", me.userId, orders(me).size() + 1);
        order.userId = me.userId;
        order.payMoney = payMoney;
        order.paymentMode = mode;
        orders(me).put(order.id, order);
        return order;
    }

    /** 5040150 with the limit in yuan (maxamount): the one error answer that carries a field. */
    static final class LimitFault extends Exception {
        final long max;

        LimitFault(long max) {
            super("TagCode " + LIMIT_AMOUNT);
            this.max = max;
        }
    }

    static ApiServer.Function limited(ApiServer.Function function) {
        return call -> {
            try {
                return function.answer(call);
            } catch (LimitFault limit) {
                JSONObject answer = ApiServer.error(LIMIT_AMOUNT);
                answer.put("maxamount", limit.max);
                return answer;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Order> orders(State.Account account) {
        Object orders = account.extra.get(ORDERS);
        if (orders == null) {
            orders = new LinkedHashMap<String, Order>();
            account.extra.put(ORDERS, orders);
        }
        return (Map<String, Order>) orders;
    }

    private static Order find(State state, String orderId) {
        for (State.Account account : state.accounts.values()) {
            Order order = orders(account).get(orderId);
            if (order != null) {
                return order;
            }
        }
        return null;
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    // ---- buying with the balance ----

    static final int VIP_NO_MONEY = 5100106;
    static final int CAR_NO_MONEY = 5120101;

    /** 10005010, a VIP of propId for periodOfValidity months (TagCodeParser). */
    private static JSONObject buyVip(Call call) throws Exception {
        State.Account me = call.user();
        long propId = call.num("propId");
        long months = call.num("periodOfValidity");
        JSONObject prices = seedPay(call).optJSONObject("vip");
        if (prices == null || !prices.has(String.valueOf(propId)) || months <= 0) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        pay(call, me, prices.getLong(String.valueOf(propId)) * months, VIP_NO_MONEY);
        me.vipType = (int) propId;
        return call.ok();
    }

    /** 10005012, the car carId (TagCodeParser). */
    private static JSONObject buyCar(Call call) throws Exception {
        State.Account me = call.user();
        long carId = call.num("carId");
        JSONObject prices = seedPay(call).optJSONObject("cars");
        if (prices == null || !prices.has(String.valueOf(carId))) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        pay(call, me, prices.getLong(String.valueOf(carId)), CAR_NO_MONEY);
        @SuppressWarnings("unchecked")
        List<Long> cars = (List<Long>) me.extra.computeIfAbsent("pay.cars", k -> new ArrayList<Long>());
        cars.add(carId);
        return call.ok();
    }

    private static void pay(Call call, State.Account me, long price, int noMoney) throws ApiServer.Fault {
        if (me.money < price) {
            throw call.fail(noMoney);
        }
        me.money -= price;
    }

    private static JSONObject seedPay(Call call) {
        JSONObject pay = call.state.seed.optJSONObject("pay");
        return pay == null ? new JSONObject() : pay;
    }

    // ---- SMS codes, password reset, phone binding ----

    /**
     * 10001022, sends a code (smsType 2: forgotten password, 4: bind phone, 8: register by phone,
     * which a phone that an account holds gets 1220012 for); TagCodeParser.
     */
    private static JSONObject sendSms(Call call) throws Exception {
        String phone = call.str("phoneNum");
        int type = (int) call.num("smsType");
        if (!phone.matches("1\\d{10}")) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        if (type == 2 && byPhone(call.state, phone) == null) {
            throw call.fail(SMS_NOT_REGISTERED);
        }
        if (type == 8 && byPhone(call.state, phone) != null) {
            throw call.fail(SMS_PHONE_TAKEN);
        }
        int today = 0;
        for (Sms sms : outbox(call.state)) {
            if (sms.phone.equals(phone) && System.currentTimeMillis() - sms.time < 24L * 3600 * 1000) {
                today++;
            }
        }
        if (today >= SMS_PER_DAY) {
            throw call.fail(SMS_LIMIT);
        }
        Sms sms = new Sms();
        sms.phone = phone;
        sms.type = type;
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.time = System.currentTimeMillis();
        outbox(call.state).add(sms);
        return call.ok();
    }

    /**
     * 40000010, signs in the phone's account with a forgotten-password code: a login answer
     * (RetrievePasswordParser: loginResult, udpd); a wrong or used code gets 4010008.
     */
    private static JSONObject codeLogin(Call call) throws Exception {
        String phone = call.str("phoneNum");
        useCode(call, phone, 2, call.str("verifyCode"));
        State.Account account = byPhone(call.state, phone);
        if (account == null) {
            throw call.fail(SMS_NOT_REGISTERED);
        }
        call.state.newToken(account);
        return StartFunctions.loginAnswer(call, account);
    }

    /** 40000008, sets the signed-in user's password to "dp" ("dp=NEW" in the credential form). */
    private static JSONObject resetPassword(Call call) throws Exception {
        State.Account me = call.user();
        Map<String, String> dp = Credentials.fields(call.str("dp"));
        if (dp == null || dp.get("dp") == null || dp.get("dp").isEmpty()) {
            throw call.fail(ApiServer.badInput(call.funcTag));
        }
        me.password = dp.get("dp");
        return call.ok();
    }

    /** 10001018, binds the phone of a bind code to the signed-in user; TagCodeParser. */
    private static JSONObject bindPhone(Call call) throws Exception {
        State.Account me = call.user();
        String phone = call.str("phoneNum");
        useCode(call, phone, 4, call.str("verifyCode"));
        me.phone = phone;
        return call.ok();
    }

    static void useCode(Call call, String phone, int type, String code) throws ApiServer.Fault {
        for (Sms sms : outbox(call.state)) {
            if (!sms.used && sms.type == type && sms.phone.equals(phone) && sms.code.equals(code)) {
                sms.used = true;
                return;
            }
        }
        throw call.fail(WRONG_CODE);
    }

    static State.Account byPhone(State state, String phone) {
        for (State.Account a : state.accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static List<Sms> outbox(State state) {
        List<Sms> outbox = OUTBOX.get(state);
        if (outbox == null) {
            outbox = new ArrayList<Sms>();
            OUTBOX.put(state, outbox);
        }
        return outbox;
    }
}

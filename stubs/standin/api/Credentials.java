package standin.api;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The credential form of the protocol: the code reads the server's "udpd" with
 * CommonUtil.decodeUserCredentials (base64 of three-digit codes, each char plus 117 or 112 in
 * turn); it sends "up" ("u=NAME&p=PASSWORD") and "uuid" ("uuid=OPENID") through
 * EncodeString.EncodeUserNameAndPassword (base64 of the text); both forms are read here.
 */
final class Credentials {

    static String encode(String plain) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            digits.append(String.format("%03d", plain.charAt(i) + (i % 2 == 0 ? 117 : 112)));
        }
        return Base64.getEncoder().encodeToString(digits.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** Null when the value is not in this form (plain base64 of the text is taken too). */
    static String decode(String encoded) {
        if (encoded.startsWith("u=") || encoded.startsWith("uuid=")) {
            return encoded; // sent as it is
        }
        try {
            // plain or URL-safe alphabet, wrapped or not, padded or not
            String base64 = encoded.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            String digits = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
            if (!digits.matches("\\d+") || digits.length() % 3 != 0) {
                return digits.contains("=") ? digits : null;
            }
            StringBuilder plain = new StringBuilder();
            for (int i = 0; i < digits.length() / 3; i++) {
                int value = Integer.parseInt(digits.substring(i * 3, i * 3 + 3));
                plain.append((char) (value - (i % 2 == 0 ? 117 : 112)));
            }
            return plain.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** "u=a%40b&p=x" -> {u: "a@b", p: "x"}; null when not decodable. */
    static Map<String, String> fields(String encoded) {
        String plain = encoded == null ? null : decode(encoded);
        if (plain == null) {
            return null;
        }
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return fields;
    }

    /** "udpd": the account's id and password as decodeUserCredentials reads them. */
    static String udpd(State.Account account) {
        return encode(account.userId + ":" + (account.password == null ? "" : account.password));
    }
}

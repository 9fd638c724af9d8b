package net.quamebex.teenagers.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class StringUtil {

    /** Mainland mobile number: 11 digits starting with 13–19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtil() {
    }

    /**
     * MD5 of the UTF-8 bytes of {@code text}, as 32 lower-case hex digits. Used for the
     * upload token. A null text is taken as empty.
     */
    public static String encryptMd5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether {@code number} is a mainland mobile phone number (11 digits, starting with 13 to
     * 19).
     */
    public static boolean isMobileNO(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }
}

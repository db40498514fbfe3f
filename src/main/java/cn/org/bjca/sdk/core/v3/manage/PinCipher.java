package cn.org.bjca.sdk.core.v3.manage;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The PIN as it travels to the portal, which keeps and checks only its digest: SHA-256, hex.
 */
public class PinCipher {

    private static final PinCipher INSTANCE = new PinCipher();

    public static PinCipher getInstance() {
        return INSTANCE;
    }

    public String encrypt(String pin) {
        try {
            StringBuilder hex = new StringBuilder();
            // A null pin fails inside the try and comes out as IllegalStateException.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8))) {
                // 32 digest bytes give 64 lowercase hex characters. %02x keeps the leading zero,
                // so 0x0a becomes "0a" and -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

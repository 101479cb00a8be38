/*
 * Appended strings build up in one buffer and are hashed on demand: toText encodes the buffer as
 * UTF-8, digests it with MD5 and writes each byte as two hex digits, high nibble first. It leaves
 * the buffer as it is, so reset must come before reuse.
 */
import java.security.MessageDigest;

/**
 * Collects text and gives its MD5 digest as 32 lower-case hex digits.
 */
public final class TextBuilder {
    private StringBuffer buffer = new StringBuffer();

    public final void reset() {
        buffer.setLength(0);
    }

    public final void append(String text) {
        buffer.append(text);
    }

    public final String toText() {
        try {
            byte[] data = buffer.toString().getBytes("UTF-8");
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data, 0, data.length);
            byte[] hash = new byte[16];
            digest.digest(hash, 0, hash.length);
            StringBuffer hex = new StringBuffer(32);
            for (int i = 0; i < hash.length; i++) {
                // Masking after the shift removes sign extension, so the byte 0xA5 gives a and
                // then 5.
                hex.append(Integer.toHexString((hash[i] >> 4) & 0xf));
                hex.append(Integer.toHexString(hash[i] & 0xf));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }
}

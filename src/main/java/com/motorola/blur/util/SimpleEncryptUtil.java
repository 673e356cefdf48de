package com.motorola.blur.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Password storage per provider policy (the pwd_storage_policy of a provider). A stored password
 * that is encrypted begins with '{': "{version}" followed by the Base64 of the password XOR-ed
 * with the key.
 */
public final class SimpleEncryptUtil {

    /** The provider stores passwords as they are. */
    public static final int PWD_POLICY_PLAIN = 0;

    /** The provider stores passwords encrypted. */
    public static final int PWD_POLICY_ENCRYPTED = 1;

    private static final String DEFAULT_KEY = "com.motorola.blur.setup";

    private SimpleEncryptUtil() {
    }

    public static String encrypt(String plain, String key, int version) {
        return "{" + version + "}"
                + Base64.getEncoder().encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8), key));
    }

    /**
     * The password as the policy says to store it.
     *
     * @throws IllegalStateException for an unknown policy
     */
    public static String followPwdPolicy(int policy, String password) {
        checkPolicy(policy);
        if (policy == PWD_POLICY_ENCRYPTED && password != null && !isEncrypted(password)) {
            return encrypt(password, null, 1);
        }
        return password;
    }

    /**
     * The password in clear, from its stored form.
     *
     * @throws IllegalStateException for an unknown policy
     */
    public static String decryptBasedOnPolicy(int policy, String password, String key) {
        checkPolicy(policy);
        if (!isEncrypted(password)) {
            return password;
        }
        int end = password.indexOf('}');
        byte[] data = Base64.getDecoder().decode(password.substring(end + 1));
        return new String(xor(data, key), StandardCharsets.UTF_8);
    }

    private static boolean isEncrypted(String password) {
        return password != null && password.startsWith("{") && password.indexOf('}') > 0;
    }

    private static void checkPolicy(int policy) {
        if (policy != PWD_POLICY_PLAIN && policy != PWD_POLICY_ENCRYPTED) {
            throw new IllegalStateException("unknown password storage policy " + policy);
        }
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = (key == null ? DEFAULT_KEY : key).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}

package core.crypto;

import java.util.Arrays;

/**
 * Wiping of key material.
 */
public class Wipe {
    /**
     * Overwrites the array with zeros in place.
     */
    public static void wipe(byte[] data) {
	Arrays.fill(data, (byte) 0);
    }
}

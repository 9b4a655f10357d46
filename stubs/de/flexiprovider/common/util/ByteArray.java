package de.flexiprovider.common.util;

import java.util.Arrays;

/**
 * Stand-in for FlexiProvider's ByteArray, which no registry serves: only the member that is called.
 */
public final class ByteArray {
    /**
     * @return whether both arrays hold the same bytes
     */
    public static boolean equals(byte[] left, byte[] right) {
	return Arrays.equals(left, right);
    }
}

/*
 * Returns size new bytes from one SecureRandom kept for every call; size 0 gives an empty array,
 * and a negative size throws NegativeArraySizeException.
 */
package cn.selvatia.crypto.csp.soft;

import cn.selvatia.crypto.csp.RandomGenerator;

import java.security.SecureRandom;

/**
 * 软随机数产生器
 *
 */
public class SoftRandomGenerator implements RandomGenerator {

    private SecureRandom random = new SecureRandom();

    @Override
    public byte[] random(int size) {
        byte[] result = new byte[size];
        random.nextBytes(result);
        return result;
    }

    @Override
    public void close() {

    }
}

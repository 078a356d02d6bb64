/*
 * Supplies random byte arrays of a requested size and is released through close.
 */
package cn.selvatia.crypto.csp;

import java.io.Closeable;

public interface RandomGenerator extends Closeable {
   byte[] random(int size);
}

/*
 * Base class for digests that adds an OID and a one-shot digest over a complete message.
 */
package cn.selvatia.crypto.csp;

import java.io.Closeable;

import org.bouncycastle.crypto.Digest;

public abstract class AbstractDigest implements Digest, Closeable {

    /** 获取摘要算法标识符（OID）。 */
    public abstract String getAlgorithmOid();

    /**
     * 计算整条消息的摘要。
     * 
     * @param data 消息
     * @return 摘要值
     */
    public byte[] digest(byte[] data) {
        // Resetting first discards any earlier partial updates, so the result depends only on
        // data.
        reset();
        update(data, 0, data.length);
        byte[] result = new byte[getDigestSize()];
        doFinal(result, 0);
        return result;
    }
}

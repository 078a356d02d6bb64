/*
 * Adapts a BouncyCastle Digest from createDigest, forwarding every Digest method to it; close does
 * nothing. createDigest runs from a field initializer while this class is being built, before any
 * subclass fields are set, so implementations must not use their own instance fields.
 */
package cn.selvatia.crypto.csp.soft;

import cn.selvatia.crypto.csp.AbstractDigest;

import org.bouncycastle.crypto.Digest;

/**
 * 抽象的软消息摘要
 *
 */
public abstract class AbstractSoftDigest extends AbstractDigest {

    /**
     * 摘要器
     */
    private Digest digest = createDigest();

    /**
     * 创建摘要器
     *
     * @return 摘要器
     */
    protected abstract Digest createDigest();

    @Override
    public String getAlgorithmName() {
        return digest.getAlgorithmName();
    }

    @Override
    public int getDigestSize() {
        return digest.getDigestSize();
    }

    @Override
    public void update(byte in) {
        digest.update(in);
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        digest.update(in, inOff, len);
    }

    @Override
    public int doFinal(byte[] out, int outOff) {
        return digest.doFinal(out, outOff);
    }

    @Override
    public void reset() {
        digest.reset();
    }

    @Override
    public void close() {

    }
}

/*
 * Computes HMAC-SHA1 with BouncyCastle's HMac. init turns the raw key into a KeyParameter, and
 * every other method forwards to the HMac.
 */
package cn.selvatia.crypto.csp.soft.rsa;

import cn.selvatia.crypto.csp.AbstractMac;
import cn.selvatia.crypto.csp.parameter.InitMacCipherParameters;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * HMAC-SHA1消息认证码
 *
 */
public class Sha1HMac extends AbstractMac {

    private HMac hmac = new HMac(new SHA1Digest());

    @Override
    public void init(InitMacCipherParameters param) {
        // init must come before any update; calling it again with a new key starts a fresh MAC.
        hmac.init(new KeyParameter(param.getKey()));
    }

    public String getAlgorithmName() {
        return hmac.getAlgorithmName();
    }

    public int getMacSize() {
        // SHA-1 gives a 20-byte MAC.
        return hmac.getMacSize();
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        hmac.update(in, inOff, len);
    }

    public int doFinal(byte[] out, int outOff) {
        // Writes 20 bytes starting at outOff; BouncyCastle's HMac then resets so it can be reused
        // with the same key.
        return hmac.doFinal(out, outOff);
    }

    public void reset() {
        hmac.reset();
    }

    @Override
    public void close() {

    }
}

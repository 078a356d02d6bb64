/*
 * Holds the raw MAC key; the array is stored and returned by reference, with no copy.
 */
package cn.selvatia.crypto.csp.parameter;

import org.bouncycastle.crypto.CipherParameters;

/**
 * 消息认证码初始化参数
 *
 */
public class InitMacCipherParameters implements CipherParameters {

    private byte[] key;

    /**
     * 初始化
     *
     * @param key 密钥
     */
    public InitMacCipherParameters(byte[] key) {
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }
}

/*
 * Carries the peer's long-term public key, its ephemeral public key and its identity into the
 * agreement calculation. The values are stored as given, with no checks.
 */
package cn.selvatia.crypto.csp.parameter;

import cn.selvatia.crypto.core.key.PublicKey;

import org.bouncycastle.crypto.CipherParameters;

/**
 * 密钥协商器计算参数：对方的公钥、临时公钥和身份标识
 *
 */
public class CalcAgreementCipherParameters implements CipherParameters {

    private PublicKey publicKey;
    private PublicKey tempPublicKey;
    private byte[] id;

    /**
     * 构造函数
     *
     * @param publicKey     对方公钥
     * @param tempPublicKey 对方临时公钥
     * @param id            对方身份标识
     */
    public CalcAgreementCipherParameters(PublicKey publicKey, PublicKey tempPublicKey, byte[] id) {
        this.publicKey = publicKey;
        this.tempPublicKey = tempPublicKey;
        // The id array is kept by reference, so changing it after construction changes what the
        // calculation sees.
        this.id = id;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public PublicKey getTempPublicKey() {
        return tempPublicKey;
    }

    public byte[] getId() {
        return id;
    }
}

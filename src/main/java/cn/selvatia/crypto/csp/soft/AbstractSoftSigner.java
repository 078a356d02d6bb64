/*
 * Wraps a Bouncy Castle Signer built by a subclass. Signing uses the cached private key
 * parameters, and verification uses a public key parsed from verifyPublicKey. Setting a key pair,
 * including from the constructor, re-caches the private key and creates a fresh Signer, so
 * createSigner runs during construction before any subclass field initializers. Callers call init,
 * then update, then generateSignature or verifySignature.
 */
package cn.selvatia.crypto.csp.soft;

import cn.selvatia.crypto.core.key.KeyPair;
import cn.selvatia.crypto.core.key.PrivateKey;
import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.csp.AbstractSigner;

import java.io.IOException;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PublicKeyFactory;

/**
 * 抽象的软密签名器
 *
 */
public abstract class AbstractSoftSigner extends AbstractSigner {

    /**
     * 签名器
     */
    protected Signer signer;

    /**
     * 密钥.
     */
    protected CipherParameters privateKeyParams;

    /**
     * 构造函数
     *
     * @param verifyPublicKey 验签公钥
     * @param privateKey      签名私钥
     */
    public AbstractSoftSigner(PublicKey verifyPublicKey, PrivateKey privateKey) {
        // Assigned before setKeyPair so that it is already in place when createSigner runs.
        this.verifyPublicKey = verifyPublicKey;
        setKeyPair(new KeyPair(verifyPublicKey, privateKey));
    }

    @Override
    protected KeyPair getKeyPair() {
        return this.keyPair;
    }

    @Override
    public void setKeyPair(KeyPair keyPair) {
        super.setKeyPair(keyPair);
        // Reads this.keyPair, so super.setKeyPair must run first.
        privateKeyParams = this.keyPair.getPrivateKey().getKeyParameter();
        // Each new key pair replaces the Signer, dropping any state left by earlier init or update
        // calls.
        signer = createSigner();
    }

    /**
     * 创建签名器
     *
     * @return 签名器
     */
    protected abstract Signer createSigner();

    @Override
    public void init(boolean forSign, CipherParameters param) {
        AsymmetricKeyParameter publicKeyParams = null;
        if (!forSign) {
            try {
                // Rebuilt from its SubjectPublicKeyInfo on every verify init; a parse failure
                // surfaces as an unchecked RuntimeException.
                publicKeyParams = PublicKeyFactory.createKey(verifyPublicKey.getSubjectPublicKeyInfo());
            } catch (IOException e) {
                throw new RuntimeException("解析公钥错误", e);
            }
        }
        signer.init(forSign, forSign ? privateKeyParams : publicKeyParams);
    }

    @Override
    public void update(byte[] in, int offset, int len) {
        signer.update(in, offset, len);
    }

    @Override
    public byte[] generateSignature() throws CryptoException, DataLengthException {
        return signer.generateSignature();
    }

    @Override
    public boolean verifySignature(byte[] signature) {
        return signer.verifySignature(signature);
    }

    @Override
    public void reset() {
        signer.reset();
    }

    @Override
    public void close() {

    }

}

/*
 * Turns pairs from a BouncyCastle generator into the library's KeyPair wrappers; close does
 * nothing.
 */
package cn.selvatia.crypto.csp.soft;

import cn.selvatia.crypto.core.key.KeyPair;
import cn.selvatia.crypto.core.key.PrivateKey;
import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.csp.KeyPairGenerator;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;

/**
 * 抽象的软密钥对产生器
 *
 */
public abstract class AbstractSoftKeyPairGenerator implements KeyPairGenerator {

    /**
     * 密钥对产生器，由子类创建并初始化
     */
    protected AsymmetricCipherKeyPairGenerator generator;

    @Override
    public KeyPair generateKeyPair() {
        // Subclasses must assign and initialize generator before this is called, or it throws
        // NullPointerException. The public key is built from the key parameter, so getKeyParameter
        // returns that parameter as is.
        AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
        return new KeyPair(new PublicKey(keyPair.getPublic()), new PrivateKey(keyPair.getPrivate()));
    }

    @Override
    public void close() {

    }
}

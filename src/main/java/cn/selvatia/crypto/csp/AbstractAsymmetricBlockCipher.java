/*
 * Adds one-shot encrypt and decrypt helpers to Bouncy Castle's AsymmetricBlockCipher: each
 * initialises the cipher, processes the whole input as a single block, and rethrows
 * InvalidCipherTextException as a RuntimeException.
 */
package cn.selvatia.crypto.csp;

import cn.selvatia.crypto.core.key.PublicKey;

import java.io.Closeable;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;

public abstract class AbstractAsymmetricBlockCipher implements AsymmetricBlockCipher, Closeable {

    /** 以编码形式返回的公钥数据。 */
    public abstract byte[] getPublicKey();

    /** 用公钥对数据进行加密。 */
    public byte[] encrypt(byte[] data, byte[] publicKey) {
        PublicKey pk = new PublicKey(publicKey);
        // The encoded public key is parsed into the key parameter the cipher is initialised with.
        init(true, pk.getKeyParameter());
        try {
            return processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException e) {
            throw new RuntimeException("非对称加密失败", e);
        }
    }

    /** 用私钥对数据进行解密。 */
    public byte[] decrypt(byte[] data) {
        // Null parameters are passed, so the decryption key must come from the subclass's own
        // state.
        init(false, null);
        try {
            return processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException e) {
            throw new RuntimeException("非对称解密失败", e);
        }
    }
}

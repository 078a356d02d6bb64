/*
 * Performs SM2 public-key encryption and decryption through BouncyCastle's SM2Engine. Encryption
 * uses the parameters given to init, normally the peer's public key. Decryption falls back to the
 * local private key when none are given. init must come before processBlock. The local public key
 * is exposed only as DER bytes.
 */
package cn.selvatia.crypto.csp.soft.gm;

import cn.selvatia.crypto.core.key.PrivateKey;
import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.csp.AbstractAsymmetricBlockCipher;

import java.security.SecureRandom;
import java.util.Objects;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;

/**
 * 国密SM2非对称加密器
 *
 */
public class Sm2BlockCipher extends AbstractAsymmetricBlockCipher {

    /**
     * 加密算法
     */
    private SM2Engine engine = new SM2Engine();

    /**
     * 本地公钥
     */
    private PublicKey publicKey;

    /**
     * 本地私钥，解密时使用
     */
    private PrivateKey privateKey;

    /**
     * 构造函数
     *
     * @param publicKey  本地公钥
     * @param privateKey 本地私钥
     */
    public Sm2BlockCipher(PublicKey publicKey, PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /**
     * 初始化
     *
     * @param forEncryption 是否加密
     * @param param         加密时为对方公钥参数；解密时为空则使用本地私钥
     */
    @Override
    public void init(boolean forEncryption, CipherParameters param) {
        // SM2 encryption needs randomness for each message. Wrapping here lets callers pass a bare
        // key parameter, while a ParametersWithRandom they supply is used unchanged.
        if (forEncryption && !(param instanceof ParametersWithRandom)) {
            param = new ParametersWithRandom(param, new SecureRandom());
        }
        // Parameters passed explicitly for decryption are used as given; only a null selects the
        // local private key.
        if (!forEncryption && Objects.isNull(param)) {
            param = privateKey.getKeyParameter();
        }
        engine.init(forEncryption, param);
    }

    /** SM2没有固定的分组长度。 */
    @Override
    public int getInputBlockSize() {
        // 0 means no fixed limit, so these sizes cannot be used to split input into chunks.
        return 0;
    }

    /** SM2没有固定的分组长度。 */
    @Override
    public int getOutputBlockSize() {
        return 0;
    }

    @Override
    public byte[] processBlock(byte[] in, int inOff, int len) throws InvalidCipherTextException {
        // The whole message is processed in one call; encryption output is longer than the input.
        return engine.processBlock(in, inOff, len);
    }

    @Override
    public byte[] getPublicKey() {
        return publicKey.getEncoded();
    }

    @Override
    public void close() {

    }
}

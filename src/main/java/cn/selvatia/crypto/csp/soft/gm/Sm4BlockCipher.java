/*
 * Implements the SM4 block cipher over BouncyCastle's SM4Engine, with 16-byte keys and 16-byte
 * blocks. createParams wraps either the key it is given or the default key from the constructor.
 * init, processBlock and reset forward to the engine. The identifier it reports is the SM4 ECB
 * OID.
 */
package cn.selvatia.crypto.csp.soft.gm;

import cn.selvatia.crypto.csp.AbstractBlockCipher;

import java.util.Objects;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * 国密SM4分组加密器
 *
 */
public class Sm4BlockCipher extends AbstractBlockCipher {

    /**
     * 分组加密算法
     */
    private SM4Engine engine = new SM4Engine();

    /**
     * 默认密钥
     */
    private byte[] key;

    /**
     * 构造函数
     *
     * @param key 默认密钥，加解密未指定密钥时使用
     */
    public Sm4BlockCipher(byte[] key) {
        this.key = key;
    }

    @Override
    public CipherParameters createParams(byte[] secretKey) {
        // Only a null key selects the default. Any other array is used as is, and SM4Engine
        // rejects keys that are not 16 bytes when it is initialized.
        return new KeyParameter(Objects.isNull(secretKey) ? this.key : secretKey);
    }

    @Override
    protected String getAlgorithmIdentifier() {
        return GMObjectIdentifiers.sms4_ecb.getId();
    }

    @Override
    public int getKeySize() {
        // Key length in bytes, which is 128 bits.
        return 16;
    }

    @Override
    public void init(boolean forEncryption, CipherParameters params) {
        engine.init(forEncryption, params);
    }

    @Override
    public String getAlgorithmName() {
        return engine.getAlgorithmName();
    }

    @Override
    public int getBlockSize() {
        return engine.getBlockSize();
    }

    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        // Encrypts or decrypts exactly one 16-byte block at the given offsets; init must be called
        // first.
        return engine.processBlock(in, inOff, out, outOff);
    }

    @Override
    public void reset() {
        engine.reset();
    }

    @Override
    public void close() {

    }
}

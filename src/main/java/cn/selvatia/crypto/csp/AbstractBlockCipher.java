/*
 * Adds whole-message encryption to a Bouncy Castle BlockCipher. The input is PKCS#7 padded to the
 * block size, the cipher is reset and initialised with parameters that the subclass builds from
 * the key, and each block is processed into an output array of the same length. Decryption runs
 * the same loop and then strips the padding.
 */
package cn.selvatia.crypto.csp;

import cn.selvatia.crypto.core.util.ByteUtils;

import java.io.Closeable;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;

public abstract class AbstractBlockCipher implements BlockCipher, Closeable {

    public abstract CipherParameters createParams(byte[] secretKey);

    /** 获取算法标识符（OID）。 */
    protected abstract String getAlgorithmIdentifier();

    /** 获取加密或解密的密钥长度。 */
    public abstract int getKeySize();

    public byte[] encrypt(byte[] data) {
        return encrypt(data, null);
    }

    /**
     * A null secretKey, as passed by encrypt(data), leaves the choice of key to createParams.
     */
    public byte[] encrypt(byte[] data, byte[] secretKey) {
        CipherParameters params = createParams(secretKey);
        // The loop below relies on the padded length being a multiple of the block size, because
        // processBlock consumes one full block per call.
        byte[] paddingData = ByteUtils.pkcs7Padding(data, getBlockSize());
        byte[] result = new byte[paddingData.length];
        reset();
        init(true, params);
        int index = 0;
        // Input and output share the same offset, so block n of the plaintext lands at block n of
        // the result.
        do {
            int len = processBlock(paddingData, index, result, index);
            index += len;
        } while (index < paddingData.length);
        return result;
    }

    public byte[] decrypt(byte[] data) {
        return decrypt(data, null);
    }

    /**
     * The ciphertext must already be a whole number of blocks, because each processBlock call
     * reads one full block at the current index.
     */
    public byte[] decrypt(byte[] data, byte[] secretKey) {
        CipherParameters params = createParams(secretKey);
        byte[] result = new byte[data.length];
        reset();
        init(false, params);
        int index = 0;
        do {
            int len = processBlock(data, index, result, index);
            index += len;
        } while (index < data.length);
        // The padding is removed only after every block has been decrypted, so the returned array
        // is shorter than data.
        return ByteUtils.pkcs7Unpadding(result);
    }
}

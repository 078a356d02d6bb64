/*
 * Checks SM2 public-key encryption with the factory's asymmetric cipher. Data encrypted to the
 * factory's own public key decrypts back, whether the key is given as the cipher's key or as PEM
 * text. Data encrypted to a freshly generated key cannot be decrypted.
 */
package cn.selvatia.crypto.csp.soft.gm;

import static org.junit.jupiter.api.Assertions.*;

import cn.selvatia.crypto.csp.AbstractAsymmetricBlockCipher;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Sm2BlockCipherTest {

    @TempDir
    Path dir;

    @Test
    void encryptDecryptRoundTrip() {
        Sm2CspFactory factory = new Sm2CspFactory(dir + "/", "123456");
        AbstractAsymmetricBlockCipher cipher = factory.createAsymmetricBlockCipher();
        byte[] data = "sm2 encryption".getBytes();
        assertArrayEquals(data, cipher.decrypt(cipher.encrypt(data, cipher.getPublicKey())));
        // The signer and the cipher come from one factory and share its stored key pair, so the
        // PEM bytes of the signer's public key work as the encryption key.
        byte[] pem = factory.createSigner().getPublicKey().getFormat().getBytes();
        assertArrayEquals(data, cipher.decrypt(cipher.encrypt(data, pem)));
    }

    @Test
    void otherKeyCannotDecrypt() {
        AbstractAsymmetricBlockCipher cipher = new Sm2CspFactory(dir + "/", "123456").createAsymmetricBlockCipher();
        byte[] otherKey = new Sm2KeyGenerator().generateKeyPair().getPublicKey().getEncoded();
        byte[] encrypted = cipher.encrypt("sm2 encryption".getBytes(), otherKey);
        assertThrows(RuntimeException.class, () -> cipher.decrypt(encrypted));
    }
}

/*
 * Tests the factory's SM4 block cipher with its built-in key and with an explicit key. It checks
 * the padded length, the round trip, a fixed single-block result and the rejection of a wrong key.
 */
package cn.selvatia.crypto.csp.soft.gm;

import static org.junit.jupiter.api.Assertions.*;

import cn.selvatia.crypto.csp.AbstractBlockCipher;
import cn.selvatia.crypto.csp.AbstractCspFactory;

import java.nio.file.Path;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Sm4BlockCipherTest {

    @TempDir
    Path dir;

    @Test
    void encryptDecryptRoundTrip() {
        AbstractBlockCipher cipher = new Sm2CspFactory(dir + "/", "123456").createBlockCipher();
        for (int length : new int[] { 0, 15, 16, 33 }) {
            byte[] data = new byte[length];
            Arrays.fill(data, (byte) length);
            byte[] encrypted = cipher.encrypt(data);
            // Padding always adds at least one byte, so lengths 0, 15, 16 and 33 give 16, 16, 32
            // and 48 bytes.
            assertEquals((length / 16 + 1) * 16, encrypted.length);
            assertArrayEquals(data, cipher.decrypt(encrypted));
        }
        // A cipher looked up by OID decrypts what the factory's cipher encrypted, so both use the
        // same default key.
        AbstractBlockCipher byOid = AbstractCspFactory.getBlockCipher("1.2.156.10197.1.104.1");
        assertArrayEquals("abc".getBytes(), byOid.decrypt(cipher.encrypt("abc".getBytes())));
    }

    @Test
    void explicitKeyAndStandardVector() {
        byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
        AbstractBlockCipher cipher = new Sm2CspFactory(dir + "/", "123456").createBlockCipher();
        byte[] encrypted = cipher.encrypt(key, key);
        // The 16-byte input pads to 32 bytes, and only the first 16 are compared with the fixed
        // value.
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(encrypted, 0, 16));
        assertArrayEquals(key, cipher.decrypt(encrypted, key));

        byte[] wrongKey = Hex.decode("00112233445566778899aabbccddeeff");
        assertThrows(RuntimeException.class, () -> cipher.decrypt(encrypted, wrongKey));
    }
}

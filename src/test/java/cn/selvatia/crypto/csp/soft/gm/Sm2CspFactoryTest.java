/*
 * Exercises the SM2 software factory: its on-disk key store, OID lookups in the static registry of
 * AbstractCspFactory, the MAC, the random generator and the serial-number helpers. Each test
 * points the factory at a fresh temporary directory with PIN 123456. The first construction there
 * creates the key files, and later constructions on that directory load them.
 */
package cn.selvatia.crypto.csp.soft.gm;

import static org.junit.jupiter.api.Assertions.*;

import cn.selvatia.crypto.core.key.PrivateKey;
import cn.selvatia.crypto.core.util.SerialNumberUtils;
import cn.selvatia.crypto.csp.AbstractCspFactory;
import cn.selvatia.crypto.csp.AbstractMac;
import cn.selvatia.crypto.csp.AbstractSigner;
import cn.selvatia.crypto.csp.RandomGenerator;
import cn.selvatia.crypto.csp.parameter.InitMacCipherParameters;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Sm2CspFactoryTest {

    @TempDir
    Path dir;

    @Test
    void keyStoreKeepsPinProtectedKeyPair() throws Exception {
        Sm2CspFactory first = new Sm2CspFactory(dir + "/", "123456");
        // The path prefix ends in a slash, and the key files are read back directly under the
        // temporary directory.
        byte[] publicKey = Files.readAllBytes(dir.resolve("sm2PublicKey.dat"));
        assertArrayEquals(first.createSigner().getPublicKey().getEncoded(), publicKey);
        byte[] storedPrivateKey = Files.readAllBytes(dir.resolve("sm2PrivateKey.dat"));
        // The stored private key is not a plainly encoded key: parsing it directly fails, while
        // decrypting it with the factory's block cipher yields a key with the elliptic-curve
        // public-key algorithm OID.
        assertThrows(RuntimeException.class, () -> new PrivateKey(storedPrivateKey));
        assertEquals("1.2.840.10045.2.1", new PrivateKey(first.createBlockCipher().decrypt(storedPrivateKey)).getAlgorithm());

        // A second factory on the same directory and PIN loads the stored pair, so its signatures
        // verify under the first factory's public key.
        Sm2CspFactory second = new Sm2CspFactory(dir + "/", "123456");
        AbstractSigner signer = second.createSigner();
        assertArrayEquals(publicKey, signer.getPublicKey().getEncoded());
        byte[] data = "key store".getBytes();
        assertTrue(first.createSigner().verifySignature(data, signer.generateSignature(data), first.createSigner().getPublicKey()));

        // A different PIN against the existing key files fails at construction.
        assertThrows(RuntimeException.class, () -> new Sm2CspFactory(dir + "/", "654321"));
    }

    @Test
    void digestAndNamesByOid() {
        Sm2CspFactory factory = new Sm2CspFactory(dir + "/", "123456");
        assertEquals("1.2.156.10197.1.301.3", factory.getAsyncEncryptionAlgOid());
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                Hex.toHexString(AbstractCspFactory.getDigest("1.2.156.10197.1.401").digest("abc".getBytes())));
        assertEquals("SM3", AbstractCspFactory.findDigestAlgName("1.2.156.10197.1.401"));
        assertEquals("SM2", AbstractCspFactory.findSignerAlgName("1.2.156.10197.1.501"));

        // Both lookups refuse an unregistered OID, but their messages are worded differently, so
        // one is checked by its suffix and the other by its prefix.
        RuntimeException e = assertThrows(RuntimeException.class, () -> AbstractCspFactory.getDigest("1.2.3.4"));
        assertTrue(e.getMessage().endsWith("没有注册"));
        e = assertThrows(RuntimeException.class, () -> AbstractCspFactory.findDigestAlgName("1.2.3.4"));
        assertTrue(e.getMessage().startsWith("未注册的算法"));
    }

    @Test
    void hmacSha1() {
        AbstractMac mac = new Sm2CspFactory(dir + "/", "123456").createMac();
        // A 20-byte key of 0x0b over "Hi There" gives a fixed 40-hex-digit tag, so getMacSize must
        // report 20 for the result buffer.
        byte[] key = new byte[20];
        Arrays.fill(key, (byte) 0x0b);
        mac.init(new InitMacCipherParameters(key));
        byte[] data = "Hi There".getBytes();
        mac.update(data, 0, data.length);
        byte[] result = new byte[mac.getMacSize()];
        mac.doFinal(result, 0);
        assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", Hex.toHexString(result));
    }

    @Test
    void randomAndSerialNumbers() throws Exception {
        try (RandomGenerator random = new Sm2CspFactory(dir + "/", "123456").createRandomGenerator()) {
            byte[] first = random.random(16);
            assertEquals(16, first.length);
            assertFalse(Arrays.equals(first, random.random(16)));
        }
        // Each serial must be non-negative and must survive a round trip through its hex string;
        // 255 prints as lower-case "ff" with no padding.
        for (int i = 0; i < 100; i++) {
            BigInteger serial = SerialNumberUtils.create();
            assertTrue(serial.signum() >= 0);
            assertEquals(serial, new BigInteger(SerialNumberUtils.toString(serial), 16));
        }
        assertEquals("ff", SerialNumberUtils.toString(BigInteger.valueOf(255)));
    }
}

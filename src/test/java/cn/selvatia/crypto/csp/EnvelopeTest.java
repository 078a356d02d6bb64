/*
 * Seals data to a recipient certificate and opens it with the same factory's key, and checks that
 * a factory with other keys cannot open it.
 */
package cn.selvatia.crypto.csp;

import static org.junit.jupiter.api.Assertions.*;

import cn.selvatia.crypto.TestCertificates;
import cn.selvatia.crypto.core.x509.X509Certificate;
import cn.selvatia.crypto.csp.soft.gm.Sm2CspFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnvelopeTest {

    @TempDir
    Path dir;

    @Test
    void sealAndOpen() {
        Sm2CspFactory factory = new Sm2CspFactory(dir + "/", "123456");
        X509Certificate cert = TestCertificates.selfSigned("CN=Recipient,C=CN", factory.createSigner());
        // The lengths cover empty input, less than one 16-byte block, exactly one block and
        // several blocks.
        for (int length : new int[] { 0, 5, 16, 100 }) {
            byte[] data = new byte[length];
            Arrays.fill(data, (byte) length);
            assertArrayEquals(data, factory.createEnvelope().decrypt(factory.createEnvelope().encrypt(data, cert.getEncode())));
        }
        byte[] data = "pem certificate".getBytes();
        // A certificate given as PEM text works as well as DER.
        assertArrayEquals(data, factory.createEnvelope().decrypt(factory.createEnvelope().encrypt(data, cert.getFormat().getBytes())));
    }

    @Test
    void otherKeyCannotOpen() throws Exception {
        Sm2CspFactory factory = new Sm2CspFactory(dir + "/", "123456");
        X509Certificate cert = TestCertificates.selfSigned("CN=Recipient,C=CN", factory.createSigner());
        byte[] sealed = factory.createEnvelope().encrypt("secret".getBytes(), cert.getEncode());
        // A subdirectory gives a second factory with separate key material and the same PIN.
        Sm2CspFactory other = new Sm2CspFactory(Files.createDirectory(dir.resolve("other")) + "/", "123456");
        // Opening with the wrong key must throw rather than return data.
        assertThrows(RuntimeException.class, () -> other.createEnvelope().decrypt(sealed));
    }
}

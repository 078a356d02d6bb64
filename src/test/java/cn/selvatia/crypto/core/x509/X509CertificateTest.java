/*
 * Round-trips a self-signed certificate through DER and PEM, and checks that a certificate issued
 * by a root verifies against that root and checks data signed with its key.
 */
package cn.selvatia.crypto.core.x509;

import static org.junit.jupiter.api.Assertions.*;

import cn.selvatia.crypto.TestCertificates;
import cn.selvatia.crypto.core.key.KeyPair;
import cn.selvatia.crypto.csp.AbstractSigner;
import cn.selvatia.crypto.csp.soft.gm.Sm2CspFactory;
import cn.selvatia.crypto.csp.soft.gm.Sm2KeyGenerator;
import cn.selvatia.crypto.csp.soft.gm.Sm2Signer;

import java.nio.file.Path;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class X509CertificateTest {

    @TempDir
    Path dir;

    @Test
    void selfSignedRoundTrip() {
        AbstractSigner signer = new Sm2CspFactory(dir + "/", "123456").createSigner();
        X509Certificate cert = TestCertificates.selfSigned("CN=Test,O=Selvatia,C=CN", signer);
        // Both the DER bytes and the PEM text must parse to the same fields.
        for (X509Certificate parsed : new X509Certificate[] { new X509Certificate(cert.getEncode()), new X509Certificate(cert.getFormat().getBytes()) }) {
            assertEquals("CN=Test,O=Selvatia,C=CN", parsed.getSubject());
            assertEquals(parsed.getSubject(), parsed.getIssuer());
            assertEquals(cert.getSerialNumber(), parsed.getSerialNumber());
            // Encoded times keep only whole seconds, so the original times are truncated before
            // comparing.
            assertEquals(cert.getNotBefore().truncatedTo(ChronoUnit.SECONDS), parsed.getNotBefore());
            assertEquals(cert.getNotAfter().truncatedTo(ChronoUnit.SECONDS), parsed.getNotAfter());
            assertArrayEquals(signer.getPublicKey().getEncoded(), parsed.getPublicKey().getEncoded());
            // A self-signed certificate verifies against itself.
            assertTrue(parsed.verify(parsed));
        }
        assertEquals("Test", cert.getSubject("2.5.4.3"));
        assertNull(cert.getSubject("2.5.4.7"));
    }

    @Test
    void issuedCertificate() throws Exception {
        AbstractSigner rootSigner = new Sm2CspFactory(dir + "/", "123456").createSigner();
        X509Certificate root = TestCertificates.selfSigned("CN=Root,C=CN", rootSigner);
        KeyPair keyPair = new Sm2KeyGenerator().generateKeyPair();
        AbstractSigner childSigner = new Sm2Signer(keyPair.getPublicKey(), keyPair.getPrivateKey());
        // The child gets a critical basic constraints extension marking it as not a CA, and it is
        // signed by the root signer.
        X509Certificate child = TestCertificates.generate("CN=Child,C=CN", keyPair.getPublicKey(),
                List.of(new Extension(Extension.basicConstraints, true, new BasicConstraints(false).getEncoded())), rootSigner, root);

        X509Certificate parsed = new X509Certificate(child.getEncode());
        assertEquals(root.getSubject(), parsed.getIssuer());
        assertNotNull(parsed.getBcCertificate().getTBSCertificate().getExtensions().getExtension(Extension.basicConstraints));
        // The child verifies only against its issuer; it is not self-signed, so checking it
        // against itself fails.
        assertTrue(parsed.verify(root));
        assertFalse(parsed.verify(parsed));

        byte[] data = "child data".getBytes();
        byte[] signature = childSigner.generateSignature(data);
        // verify(data, signature) checks the signature against the certificate's public key, so
        // changed data fails.
        assertTrue(parsed.verify(data, signature));
        assertFalse(parsed.verify("altered".getBytes(), signature));
    }
}

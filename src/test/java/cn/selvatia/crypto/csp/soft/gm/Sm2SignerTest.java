/*
 * Tests SM2 signing and key rebuilding. Signatures from the factory's signer verify in one shot,
 * incrementally, and through signers looked up by OID, and they fail for other data or another
 * key. Key pairs survive a round trip through PEM text and DER bytes and still sign and verify.
 */
package cn.selvatia.crypto.csp.soft.gm;

import static org.junit.jupiter.api.Assertions.*;

import cn.selvatia.crypto.core.key.KeyPair;
import cn.selvatia.crypto.core.key.PrivateKey;
import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.csp.AbstractCspFactory;
import cn.selvatia.crypto.csp.AbstractSigner;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Sm2SignerTest {

    @TempDir
    Path dir;

    private final byte[] data = "signed data".getBytes();

    @Test
    void signAndVerify() {
        Sm2CspFactory factory = new Sm2CspFactory(dir + "/", "123456");
        AbstractSigner signer = factory.createSigner();
        byte[] signature = signer.generateSignature(data);
        assertTrue(signer.verifySignature(data, signature, signer.getPublicKey()));
        assertFalse(signer.verifySignature("other data".getBytes(), signature, signer.getPublicKey()));
        PublicKey otherKey = new Sm2KeyGenerator().generateKeyPair().getPublicKey();
        assertFalse(signer.verifySignature(data, signature, otherKey));

        AbstractSigner verifier = factory.createSigner();
        // Initialised for verification with null parameters, this signer checks the data fed
        // through update against the factory's own public key.
        verifier.init(false, null);
        verifier.update(data, 0, data.length);
        assertTrue(verifier.verifySignature(signature));

        // Both the SM2 signature OID and the elliptic-curve public-key OID resolve to a signer
        // that accepts this signature.
        for (String oid : new String[] { "1.2.156.10197.1.501", "1.2.840.10045.2.1" }) {
            assertTrue(AbstractCspFactory.getSigner(oid).verifySignature(data, signature, signer.getPublicKey()));
        }
    }

    @Test
    void keysRebuiltFromPemAndDer() {
        // The instance is discarded; the test relies only on constructing it before the static
        // getKeyPairGenerator lookup.
        new Sm2CspFactory(dir + "/", "123456");
        KeyPair keyPair = AbstractCspFactory.getKeyPairGenerator("1.2.840.10045.2.1").generateKeyPair();
        PublicKey publicKey = keyPair.getPublicKey();
        PrivateKey privateKey = keyPair.getPrivateKey();
        for (PublicKey rebuilt : new PublicKey[] { new PublicKey(publicKey.getFormat().getBytes()), new PublicKey(publicKey.getEncoded()) }) {
            assertArrayEquals(publicKey.getEncoded(), rebuilt.getEncoded());
            assertEquals(publicKey.getAlgorithm(), rebuilt.getAlgorithm());
        }
        for (PrivateKey rebuilt : new PrivateKey[] { new PrivateKey(privateKey.getFormat().getBytes()), new PrivateKey(privateKey.getEncoded()) }) {
            assertArrayEquals(privateKey.getEncoded(), rebuilt.getEncoded());
            assertEquals(privateKey.getAlgorithm(), rebuilt.getAlgorithm());
        }
        // A signer built from keys parsed out of PEM produces a signature that the signer on the
        // original keys accepts, so the conversion loses nothing needed for signing.
        AbstractSigner rebuiltSigner = new Sm2Signer(new PublicKey(publicKey.getFormat().getBytes()), new PrivateKey(privateKey.getFormat().getBytes()));
        byte[] signature = rebuiltSigner.generateSignature(data);
        assertTrue(new Sm2Signer(publicKey, privateKey).verifySignature(data, signature, publicKey));
    }
}

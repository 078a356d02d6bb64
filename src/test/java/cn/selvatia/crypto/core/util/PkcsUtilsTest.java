/*
 * Tests detached PKCS7 signatures and a certificate chain bundle that carries no signatures.
 */
package cn.selvatia.crypto.core.util;

import static org.junit.jupiter.api.Assertions.*;

import cn.selvatia.crypto.TestCertificates;
import cn.selvatia.crypto.core.key.KeyPair;
import cn.selvatia.crypto.core.x509.X509Certificate;
import cn.selvatia.crypto.csp.AbstractSigner;
import cn.selvatia.crypto.csp.soft.gm.Sm2CspFactory;
import cn.selvatia.crypto.csp.soft.gm.Sm2KeyGenerator;
import cn.selvatia.crypto.csp.soft.gm.Sm2Signer;

import java.nio.file.Path;
import java.util.List;

import org.bouncycastle.cms.CMSSignedData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PkcsUtilsTest {

    @TempDir
    Path dir;

    @Test
    void detachedPkcs7() {
        // Each test gets a fresh temporary key directory and uses PIN 123456.
        AbstractSigner signer = new Sm2CspFactory(dir + "/", "123456").createSigner();
        X509Certificate cert = TestCertificates.selfSigned("CN=Signer,C=CN", signer);
        KeyPair otherKey = new Sm2KeyGenerator().generateKeyPair();
        X509Certificate other = TestCertificates.selfSigned("CN=Other,C=CN", new Sm2Signer(otherKey.getPublicKey(), otherKey.getPrivateKey()));
        byte[] data = "pkcs7 data".getBytes();
        byte[] p7 = PkcsUtils.generatePkcs7(data, signer, cert);
        // The signer's certificate is found in a list of several certificates, whatever their
        // order.
        assertTrue(PkcsUtils.verifyPkcs7(p7, data, List.of(other, cert)));
        // This certificate has the same issuer and serial but another public key. The signer
        // identifier still matches, but the signature check fails, so verification returns false.
        X509Certificate otherKeyCert = new X509Certificate(cert.getEncode());
        otherKeyCert.setPublicKey(otherKey.getPublicKey());
        assertFalse(PkcsUtils.verifyPkcs7(p7, data, List.of(otherKeyCert)));
        // Changed content throws with this exact message, where a wrong key returns false.
        RuntimeException e = assertThrows(RuntimeException.class, () -> PkcsUtils.verifyPkcs7(p7, "other data".getBytes(), List.of(other, cert)));
        assertEquals("验证PKCS7格式数据错误", e.getMessage());
    }

    @Test
    void certChain() throws Exception {
        AbstractSigner signer = new Sm2CspFactory(dir + "/", "123456").createSigner();
        X509Certificate root = TestCertificates.selfSigned("CN=Root,C=CN", signer);
        X509Certificate child = TestCertificates.selfSigned("CN=Child,C=CN", signer);
        // The encoded chain parses as CMS signed data that holds both certificates and no signer
        // infos.
        CMSSignedData p7b = new CMSSignedData(PkcsUtils.encodeCertChain(List.of(root, child)));
        assertEquals(2, p7b.getCertificates().getMatches(null).size());
        assertEquals(0, p7b.getSignerInfos().size());
    }
}

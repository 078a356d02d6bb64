/*
 * Builds test certificates with a random serial, the given extensions, and validity from one day
 * ago to one year ahead, signed by the given signer; a null issuer means self-signed.
 */
package cn.selvatia.crypto;

import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.core.util.SerialNumberUtils;
import cn.selvatia.crypto.core.x509.X509Certificate;
import cn.selvatia.crypto.csp.AbstractSigner;

import java.time.LocalDateTime;
import java.util.List;

import org.bouncycastle.asn1.x509.Extension;

/** 测试用证书：有效期从昨天起一年。 */
public class TestCertificates {

    /** 为公钥产生证书，issuer为空时自签名。 */
    public static X509Certificate generate(String subject, PublicKey publicKey, List<Extension> extensions,
            AbstractSigner signer, X509Certificate issuer) {
        X509Certificate cert = new X509Certificate();
        cert.setSubject(subject);
        cert.setSerialNumber(SerialNumberUtils.create());
        // Starting a day early keeps a new certificate inside its validity window for checks made
        // right after generation.
        cert.setNotBefore(LocalDateTime.now().minusDays(1));
        cert.setNotAfter(LocalDateTime.now().plusYears(1));
        cert.setPublicKey(publicKey);
        cert.setExtensions(extensions);
        cert.generate(signer, issuer);
        return cert;
    }

    /** 签名器自签名的证书。 */
    public static X509Certificate selfSigned(String subject, AbstractSigner signer) {
        // List.of() adds no extensions, and the null issuer makes the certificate self-signed.
        return generate(subject, signer.getPublicKey(), List.of(), signer, null);
    }
}

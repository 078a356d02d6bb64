/*
 * Searches a certificate list for the first one whose BouncyCastle holder matches a CMS signer
 * identifier, and returns null when none does.
 */
package cn.selvatia.crypto.core.util;

import cn.selvatia.crypto.core.x509.X509Certificate;

import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerId;

/**
 * <p>描述： X509证书工具类</p>
 * 
 */
public class X509CertificateUtils {
    /**
     * <p>描述： 查找签名者标识对应的证书</p>
     * @param certs 证书列表
     * @param signerId 签名者标识
     * @return 匹配的证书，没有则为null
     */
    public static X509Certificate findCert(List<X509Certificate> certs, SignerId signerId){
        for(X509Certificate cert : certs){
            // Each certificate gets a new holder on every pass. The first match wins, so
            // duplicates return the earliest entry.
            if(signerId.match(new X509CertificateHolder(cert.getBcCertificate()))) return cert;
        }
        return null;
    }
}

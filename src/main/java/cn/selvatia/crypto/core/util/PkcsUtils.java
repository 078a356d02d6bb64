/*
 * Builds and checks CMS (PKCS#7) SignedData with Bouncy Castle. One method packs certificates into
 * a structure with no signer. One signs data through the project's AbstractSigner and returns a
 * detached signature. The last checks such a detached signature against the original data and a
 * list of candidate certificates. Digesting and verification go through ProviderUtils, so the
 * project's own CSP classes do the cryptography.
 */
package cn.selvatia.crypto.core.util;

import cn.selvatia.crypto.core.x509.X509Certificate;
import cn.selvatia.crypto.csp.AbstractSigner;

import java.util.List;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignatureEncryptionAlgorithmFinder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.cms.SignerInformation;

/**
 * <p>描述： PKCS编码相关功能类</p>
 * 
 */
public class PkcsUtils {
    /**
     * <p>描述： 产生p7b格式的数据</p>
     * @param certs 证书链中的证书
     */
    public static byte[] encodeCertChain(List<X509Certificate> certs){
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        try {                   
            // The content is empty and no signer is added, so the result carries only the
            // certificates, which is the usual p7b layout.
            CMSProcessableByteArray msg = new CMSProcessableByteArray("".getBytes());            
            // 添加证书信息
            for(X509Certificate cert : certs) {
                generator.addCertificate(new X509CertificateHolder(cert.getBcCertificate()));
            }
            
            CMSSignedData signedData = generator.generate(msg);
            return signedData.getEncoded();
        } catch (Exception ex) {
            throw new RuntimeException("创建P7B证书链错误", ex);            
        }
    }
    
    /**
     * <p>描述： 产生PKCS7格式数据</p>
     * @param data 源原始数据
     * @param signer 签名器
     * @param cert 签名证书
     */
    public static byte[] generatePkcs7(byte[] data, final AbstractSigner signer, X509Certificate cert){
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();

        // 签名加密算法标识直接沿用签名算法标识
        SignerInfoGeneratorBuilder builder = new SignerInfoGeneratorBuilder(ProviderUtils.getDigestCalculatorProvider(), 
            new CMSSignatureEncryptionAlgorithmFinder() {
            @Override
            public AlgorithmIdentifier findEncryptionAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
               return signatureAlgorithm;
            }
        });
        
        CMSProcessableByteArray content = new CMSProcessableByteArray(data);
        try {
            
            SignerInfoGenerator signerInfoGenerator = builder.build(signer.createContentSigner(), 
               new X509CertificateHolder(cert.getBcCertificate()));
            generator.addSignerInfoGenerator(signerInfoGenerator);
            // false means the content is not encapsulated, so the output is a detached signature
            // and the same data must be passed to verifyPkcs7.
            CMSSignedData cmsSignedData = generator.generate(content, false);
            
            ContentInfo struct = cmsSignedData.toASN1Structure();
            return struct.getEncoded("DER");
        } catch (Exception e) {
            throw new RuntimeException("产生PKCS7格式数据错误", e);
        }
    }

    /**
     * <p>描述： 验证P7签名数据</p>
     * @param pkcs7 PKCS7格式数据
     * @param data 源数据
     * @param certs 相关证书
     */
    public static boolean verifyPkcs7(byte[] pkcs7, byte[] data, List<X509Certificate> certs){
        try {
            CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(data), pkcs7);
            // Only the first signer is checked. With no signers, next() throws, and the error
            // surfaces as the RuntimeException below.
            SignerInformation signerInformation = signedData.getSignerInfos().iterator().next();
            // The signer's SID and the candidate list go to findCert, and the resulting
            // certificate backs the verifier.
            return signerInformation.verify(ProviderUtils.getSignerInformationVerifier(
               X509CertificateUtils.findCert(certs, signerInformation.getSID())));
        } catch (Exception e) {
            throw new RuntimeException("验证PKCS7格式数据错误", e);
        } 
    }    
}

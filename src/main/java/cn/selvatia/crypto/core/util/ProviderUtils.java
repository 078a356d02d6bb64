/*
 * Adapts the project's CSP digest and signer classes to the Bouncy Castle operator interfaces that
 * CMS uses. Digest calculators and content verifiers are created from the dotted OID of the
 * requested algorithm through AbstractCspFactory. getSignerInformationVerifier combines both
 * providers with Bouncy Castle's default name generator and algorithm finder. This lets a
 * SignerInformation be verified with the project's own implementations.
 */
package cn.selvatia.crypto.core.util;

import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.core.x509.X509Certificate;
import cn.selvatia.crypto.csp.AbstractCspFactory;
import cn.selvatia.crypto.csp.AbstractDigest;
import cn.selvatia.crypto.csp.AbstractSigner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.crypto.io.DigestOutputStream;
import org.bouncycastle.operator.ContentVerifier;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;

/**
 * <p>描述： BC自定义CSP的相关提供类封装工具类</p>
 * 
 */
public class ProviderUtils {
    /**
     * <p>描述： 获取数字摘要计算提供器</p>     
     */
    public static DigestCalculatorProvider getDigestCalculatorProvider(){
        return new DigestCalculatorProvider() {
            @Override
            public DigestCalculator get(final AlgorithmIdentifier digestAlgorithmIdentifier)
                throws OperatorCreationException {
                // One digest instance is created per get call and shared by the stream and
                // getDigest below, so each calculator serves a single digest.
                final AbstractDigest digest = AbstractCspFactory.getDigest(digestAlgorithmIdentifier.getAlgorithm().getId());
                
                return new DigestCalculator() {
                    private DigestOutputStream stream = new DigestOutputStream(digest);
                    @Override
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                      return digestAlgorithmIdentifier;
                    }

                    @Override
                    public OutputStream getOutputStream() {
                       return stream;
                    }

                    @Override
                    public byte[] getDigest() {
                        try{
                            // Reads the result and then closes the digest in every case. A failure
                            // on close is only printed, so the digest value is still returned.
                            return stream.getDigest();
                        }finally {
                            try {
                                digest.close();
                            } catch (IOException e) {
                                System.out.println("释放摘要器资源错误，" + e.toString());
                            }
                        }
                    }
                };
            }
        };
    }
    
    /**
     * <p>描述： 验证操作提供器</p>
     */
    public static ContentVerifierProvider getContentVerifierProvider(final X509Certificate cert){
        return new ContentVerifierProvider() {
            @Override
            public boolean hasAssociatedCertificate() {
                // Without a certificate, verify falls back to the public key held by the signer
                // itself.
                return !Objects.isNull(cert);
            }

            @Override
            public X509CertificateHolder getAssociatedCertificate() {
                return new X509CertificateHolder(cert.getBcCertificate());
            }

            @Override
            public ContentVerifier get(
                final AlgorithmIdentifier verifierAlgorithmIdentifier) throws OperatorCreationException {
                return new ContentVerifier() {
                    // Every signed byte the caller writes is buffered here, because the signer
                    // checks one whole byte array at a time.
                    private ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    @Override
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                        return verifierAlgorithmIdentifier;
                    }

                    @Override
                    public OutputStream getOutputStream() {
                        return stream;
                    }

                    @Override
                    public boolean verify(byte[] expected) {
                        // A new signer is picked by the verifier's algorithm OID for each call,
                        // and try-with-resources closes it afterwards.
                        try(AbstractSigner signer = AbstractCspFactory.getSigner(verifierAlgorithmIdentifier.getAlgorithm().getId())){
                            PublicKey publicKey = hasAssociatedCertificate() ? cert.getPublicKey() : signer.getPublicKey();
                            return signer.verifySignature(stream.toByteArray(), expected, publicKey);
                        } catch (Exception e) {
                            throw new RuntimeException("验证签名错误", e);
                        } 
                    }
                };
            }            
        };        
    }
    
    public static SignerInformationVerifier getSignerInformationVerifier(X509Certificate cert){
        // Bouncy Castle's defaults handle algorithm naming and lookup, while the two custom
        // providers do the actual digest and signature work.
        return new SignerInformationVerifier(new DefaultCMSSignatureAlgorithmNameGenerator(), 
           new DefaultSignatureAlgorithmIdentifierFinder(), getContentVerifierProvider(cert), 
           getDigestCalculatorProvider());
    }
}

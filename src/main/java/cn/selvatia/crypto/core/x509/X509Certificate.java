/*
 * Models an X.509 certificate as plain fields plus the parsed Bouncy Castle Certificate. To make a
 * new certificate, set the subject, serial number, validity, public key and extensions, then call
 * generate, which builds and signs it and stores the result. An existing certificate is loaded
 * from DER or PEM bytes, which fills the fields from the parsed structure. Encoding, subject
 * lookup and signature checks read the stored Certificate, so generate or the byte constructor
 * must run first.
 */
package cn.selvatia.crypto.core.x509;

import cn.selvatia.core.util.DateUtils;
import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.core.util.EncodeUtils;
import cn.selvatia.crypto.csp.AbstractCspFactory;
import cn.selvatia.crypto.csp.AbstractSigner;

import java.io.IOException;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;

/**
 * <p>描述： CA证书</p>
 * 
 */
public class X509Certificate{
    /**
     * Null until generate runs or the byte constructor parses data.
     */
    private Certificate bcCertificate; // BC增强的证书
    private BigInteger serialNumber; //证书序列号
    /**
     * A distinguished name string such as "CN=Test,C=CN", parsed with Utf8Style when generating.
     */
    private String subject; //证书主题
    /**
     * Only the byte constructor fills this; generate does not change it.
     */
    private String issuer; //发行者
    private LocalDateTime notBefore; //证书有效期起
    private LocalDateTime notAfter; //证书有效期至
    private PublicKey publicKey; //证书公钥
    /**
     * generate adds these to the certificate in list order.
     */
    private List<Extension> extensions = new ArrayList<>(); //证书扩展项
    
    public LocalDateTime getNotBefore() { return notBefore; }
    public void setNotBefore(LocalDateTime notBefore) { this.notBefore = notBefore; }
    public LocalDateTime getNotAfter() { return notAfter; }
    public void setNotAfter(LocalDateTime notAfter) { this.notAfter = notAfter; }
    public BigInteger getSerialNumber() { return serialNumber; }
    public void setSerialNumber(BigInteger serialNumber) { this.serialNumber = serialNumber; }
    public String getSubject() { return subject.toString(); }
    public void setSubject(String subject) { this.subject = subject; }   
    public List<Extension> getExtensions() { return extensions; }
    public void setExtensions(List<Extension> extensions) { this.extensions = extensions; }
    public Certificate getBcCertificate() { return bcCertificate; }
    
    /**
     * <p>描述： 获取证书主题信息</p>     
     * @param oid 主题项的OID
     * @return 第一个匹配项的值，没有则为null
     */
    public String getSubject(String oid){
        X500Name subject = this.bcCertificate.getSubject();
        RDN[] values = subject.getRDNs(new ASN1ObjectIdentifier(oid));
        // Only the first attribute of the first matching RDN is returned, so two OU entries yield
        // the first one.
        if(values.length > 0) return values[0].getTypesAndValues()[0].getValue().toString();
        else return null;
    }
    public PublicKey getPublicKey() { return publicKey; }
    public void setPublicKey(PublicKey publicKey) { this.publicKey = publicKey; }
    public String getIssuer() { return issuer; }
    
    /**
     * <p>描述： 获取DER编码数据</p>
     */
    public byte[] getEncode(){
        return EncodeUtils.toDER(this.bcCertificate);
    }
    
    /**
     * <p>描述： 获取PEM编码数据</p>     
     */
    public String getFormat(){
        return EncodeUtils.toPEM(this.bcCertificate);
    }
    
    /**
     * <p>描述： 生成自签名证书</p>     
     * @param signer 摘要签名器
     */
    public void generate(AbstractSigner signer){
        generate(signer, null);
    }
    
    /**
     * <p>描述： 生成证书</p>     
     * @param signer 摘要签名器
     * @param issuer 如果为空，则生成自签名证书
     */
    public void generate(AbstractSigner signer, X509Certificate issuer){
        // The subject string must be in X.500 form, and its C and E values are UTF8-encoded by
        // Utf8Style.
        X500Name subjectName = new X500Name(new Utf8Style(), this.subject);
        // Without an issuer, the issuer name equals the subject name. The signer's key signs in
        // both cases, so for the result to verify it must hold the issuer's private key, or the
        // subject's when self-signing.
        X500Name issuerSubjectName = issuer == null ? subjectName 
            : issuer.bcCertificate.getSubject();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(issuerSubjectName,
            this.serialNumber, DateUtils.toDate(this.notBefore), DateUtils.toDate(this.notAfter),
            subjectName, this.publicKey.getSubjectPublicKeyInfo());

        this.extensions.forEach((extension) -> {
            try {
                builder.addExtension(extension);
            } catch (CertIOException e) {               
                // A failed extension stops generate before anything is stored.
                throw new RuntimeException("设置证书扩展项错误", e);
            }
        });
        
        // Signing happens here, and bcCertificate is replaced only after build succeeds.
        X509CertificateHolder holder = builder.build(signer.createContentSigner());
        this.bcCertificate = holder.toASN1Structure();
    }
    
    /**
     * <p>描述： 验证证书</p>
     * @param issuer 证书发行者
     */
    public boolean verify(X509Certificate issuer){
        // The signer is chosen by the certificate's own signature algorithm OID.
        try(AbstractSigner signer = AbstractCspFactory.getSigner(
            this.bcCertificate.getSignatureAlgorithm().getAlgorithm().getId())){                        
            byte[] data = null;
            try {
                // The signature covers the DER encoding of the TBS part, so exactly those bytes
                // are checked.
                data = this.bcCertificate.getTBSCertificate().getEncoded();
            } catch (IOException e) {
                throw new RuntimeException("TBS证书编码错误", e);
            }
            byte[] signature = this.bcCertificate.getSignature().getBytes();
            // Uses the issuer's public key; for a self-signed certificate, pass the certificate
            // itself.
            return signer.verifySignature(data, signature, issuer.getPublicKey());
        } catch (IOException e) {
            throw new RuntimeException("释放签名器错误", e);
        }
    }
    
    public boolean verify(byte[] data, byte[] signature) throws Exception{       
		// Here the signer comes from the algorithm of this certificate's own public key, which
		// checks data signed with the subject's key.
		try(AbstractSigner signer = AbstractCspFactory.getSigner(this.publicKey.getAlgorithm())){
			return signer.verifySignature(data, signature, getPublicKey());
		}
    }
    
    public X509Certificate(){}
    public X509Certificate(byte[] data){
        Object asn1 = EncodeUtils.fromDERorPEM(data);
        // Every field below comes from the parsed structure, so each one matches the encoded
        // certificate.
        this.bcCertificate = Certificate.getInstance(asn1);
        this.notAfter = DateUtils.toLocalDateTime(this.bcCertificate.getEndDate().getDate());
        this.notBefore = DateUtils.toLocalDateTime(this.bcCertificate.getStartDate().getDate());
        this.serialNumber = this.bcCertificate.getSerialNumber().getValue();        
        this.subject = this.bcCertificate.getSubject().toString();
        this.issuer = this.bcCertificate.getIssuer().toString();
        this.publicKey = new PublicKey(this.bcCertificate.getSubjectPublicKeyInfo());
    }    
}

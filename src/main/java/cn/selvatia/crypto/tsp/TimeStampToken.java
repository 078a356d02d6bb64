/*
 * Holds a parsed Bouncy Castle time-stamp token and exposes fields of its time-stamp info: serial
 * number, imprint algorithm OID, generation time and imprint digest. A token is built from encoded
 * ContentInfo bytes, or, inside this package, from an already parsed token. getEncode returns a
 * DER re-encoding. verify checks the signature with the listed certificate that matches the
 * token's signer ID, and the two-argument form also checks the supplied data against the imprint.
 */
package cn.selvatia.crypto.tsp;

import cn.selvatia.core.util.ByteUtils;
import cn.selvatia.core.util.DateUtils;
import cn.selvatia.crypto.core.util.ProviderUtils;
import cn.selvatia.crypto.core.util.X509CertificateUtils;
import cn.selvatia.crypto.core.x509.X509Certificate;
import cn.selvatia.crypto.csp.AbstractCspFactory;
import cn.selvatia.crypto.csp.AbstractDigest;

import java.io.IOException;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.util.List;

import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.SignerInformationVerifier;

public class TimeStampToken {

    private org.bouncycastle.tsp.TimeStampToken bcToken;

    /**
     * Any parse failure, including content that is not a time-stamp token, is rethrown unchecked.
     */
    public TimeStampToken(byte[] data) {
        try {
            bcToken = new org.bouncycastle.tsp.TimeStampToken(ContentInfo.getInstance(data));
        } catch (Exception e) {
            throw new RuntimeException("解析时间戳内容错误", e);
        }
    }

    /**
     * Package-private, so only this package can wrap an already parsed token without re-parsing
     * bytes.
     */
    TimeStampToken(org.bouncycastle.tsp.TimeStampToken token) {
        bcToken = token;
    }

    public BigInteger getSerialNumber() {
        return bcToken.getTimeStampInfo().getSerialNumber();
    }

    public String getAlgOid() {
        return bcToken.getTimeStampInfo().getMessageImprintAlgOID().getId();
    }

    public LocalDateTime getTime() {
        return DateUtils.toLocalDateTime(bcToken.getTimeStampInfo().getGenTime());
    }

    public byte[] getMessageImprintData() {
        return bcToken.getTimeStampInfo().getMessageImprintDigest();
    }

    public byte[] getEncode() {
        try {
            // The token's own encoding may use BER forms; parsing it and re-encoding with "DER"
            // yields the definite-length DER form.
            byte[] berData = bcToken.getEncoded();
            return BERSequence.fromByteArray(berData).getEncoded("DER");
        } catch (IOException e) {
            throw new RuntimeException("时间戳内容编码错误", e);
        }
    }

    public void verify(List<X509Certificate> signers) {
        try {
            // findCert selects the certificate whose identity matches the token's signer ID, and
            // validate then checks the token's signature with it.
            SignerInformationVerifier signerInformationVerifier = ProviderUtils.getSignerInformationVerifier(X509CertificateUtils.findCert(signers, bcToken.getSID()));
            bcToken.validate(signerInformationVerifier);
        } catch (Exception e) {
            throw new RuntimeException("验证时间戳内容错误", e);
        }
    }

    public void verify(List<X509Certificate> signers, byte[] data) {
        // The signature is checked first, so a bad token fails before any data comparison.
        verify(signers);

        // data may be either the imprint digest itself or the original content: for example, 32
        // bytes equal to the stored imprint pass without hashing, while anything else is hashed
        // with the imprint's algorithm and compared.
        if (!ByteUtils.compare(data, bcToken.getTimeStampInfo().getMessageImprintDigest())) {
            try {
                // try-with-resources closes the digest; only an IOException from that close is
                // caught below, while the mismatch RuntimeException propagates unchanged.
                try (AbstractDigest digest = AbstractCspFactory.getDigest(bcToken.getTimeStampInfo().getMessageImprintAlgOID().getId())) {
                    byte[] digestData = digest.digest(data);
                    if (!ByteUtils.compare(digestData, bcToken.getTimeStampInfo().getMessageImprintDigest())) {
                        throw new RuntimeException("时间戳中的数据摘要与原文不一致");
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("关闭摘要器异常", e);
            }
        }
    }
}

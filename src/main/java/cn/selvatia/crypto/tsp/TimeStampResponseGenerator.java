/*
 * Wraps Bouncy Castle's time-stamp response generator so that a caller-supplied signer and its
 * certificate sign every token. The constructor builds the chain once: a signer-info generator
 * from the signer's content signer and the certificate, then a token generator carrying the
 * signer's digest algorithm and the policy OID, then the stored response generator. Each response
 * call hands a parsed request, a serial number and a time to that stored generator and wraps the
 * result. Checked Bouncy Castle exceptions are rethrown as RuntimeException.
 */
package cn.selvatia.crypto.tsp;

import cn.selvatia.core.util.DateUtils;
import cn.selvatia.crypto.core.util.ProviderUtils;
import cn.selvatia.crypto.core.util.SerialNumberUtils;
import cn.selvatia.crypto.core.x509.X509Certificate;
import cn.selvatia.crypto.csp.AbstractSigner;

import java.math.BigInteger;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public class TimeStampResponseGenerator {

    private org.bouncycastle.tsp.TimeStampResponseGenerator generator;

    public TimeStampResponseGenerator(AbstractSigner signer, X509Certificate issuer, String tsaPolicy) {
        // The same digest calculator provider is used here and again below to pick the calculator
        // for the token generator.
        SignerInfoGeneratorBuilder signerInfoGeneratorBuilder = new SignerInfoGeneratorBuilder(ProviderUtils.getDigestCalculatorProvider());

        //签名者证书
        X509CertificateHolder certificateHolder = new X509CertificateHolder(issuer.getBcCertificate());

        SignerInfoGenerator signerInfoGenerator;
        try {
            //内容签名者
            ContentSigner contentSigner = signer.createContentSigner();
            signerInfoGenerator = signerInfoGeneratorBuilder.build(contentSigner, certificateHolder);
        } catch (OperatorCreationException e) {
            // The checked OperatorCreationException is wrapped, so the constructor declares no
            // checked exceptions.
            throw new RuntimeException("创建签名者信息生成器错误", e);
        }

        TimeStampTokenGenerator tokenGenerator;
        try {
            // tsaPolicy must be a dotted OID string; a malformed one makes ASN1ObjectIdentifier
            // throw, and the broad catch below rethrows it.
            tokenGenerator = new TimeStampTokenGenerator(signerInfoGenerator
                    , ProviderUtils.getDigestCalculatorProvider().get(new AlgorithmIdentifier(new ASN1ObjectIdentifier(signer.getDigestAlgOid())))
                    , new ASN1ObjectIdentifier(tsaPolicy));
        } catch (Exception e) {
            throw new RuntimeException("创建时间戳生成器错误", e);
        }

        // Only the signer's own digest OID is accepted, so requests whose message imprint uses any
        // other algorithm fail validation inside the generator.
        Set<String> acceptedAlgorithms = new HashSet<>();
        acceptedAlgorithms.add(signer.getDigestAlgOid());
        generator = new org.bouncycastle.tsp.TimeStampResponseGenerator(tokenGenerator, acceptedAlgorithms);
    }

    public TimeStampResponse response(TimeStampRequest request, BigInteger serialNumber, LocalDateTime time) {
        org.bouncycastle.tsp.TimeStampResponse response;
        try {
            // The given time becomes the token's generation time after conversion to
            // java.util.Date, and serialNumber becomes the token's serial number.
            response = generator.generate(request.getBcRequest(), serialNumber, DateUtils.toDate(time));
        } catch (TSPException e) {
            throw new RuntimeException("创建时间戳响应错误", e);
        }
        return new TimeStampResponse(response);
    }

    /**
     * Takes a fresh serial from SerialNumberUtils and the current local clock time.
     */
    public TimeStampResponse response(TimeStampRequest request) {
        return response(request, SerialNumberUtils.create(), LocalDateTime.now());
    }
}

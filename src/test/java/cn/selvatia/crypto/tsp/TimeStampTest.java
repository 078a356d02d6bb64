/*
 * Tests issuing and checking time stamps with an SM2 TSA. setUp builds a TSA certificate and a
 * response generator. The request helper wraps a Bouncy Castle request in the project's
 * TimeStampRequest. Responses are read back both through the project's classes and through Bouncy
 * Castle's parser, which gives the status.
 */
package cn.selvatia.crypto.tsp;

import static org.junit.jupiter.api.Assertions.*;

import cn.selvatia.crypto.TestCertificates;
import cn.selvatia.crypto.core.x509.X509Certificate;
import cn.selvatia.crypto.csp.AbstractSigner;
import cn.selvatia.crypto.csp.soft.gm.Sm2CspFactory;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeStampTest {

    @TempDir
    Path dir;

    private final byte[] data = "time stamped data".getBytes();
    private Sm2CspFactory factory;
    private X509Certificate tsaCert;
    private TimeStampResponseGenerator generator;

    @BeforeEach
    void setUp() throws Exception {
        factory = new Sm2CspFactory(dir + "/", "123456");
        AbstractSigner signer = factory.createSigner();
        // A critical extended key usage of time stamping marks the certificate for TSA use.
        Extension timeStamping = new Extension(Extension.extendedKeyUsage, true,
                new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping).getEncoded());
        // The certificate is issued for the factory signer's own public key and signed by that
        // same signer.
        tsaCert = TestCertificates.generate("CN=TSA,C=CN", signer.getPublicKey(), List.of(timeStamping), signer, null);
        // The generator signs with another signer from the same factory, whose key matches
        // tsaCert, so issued tokens verify against it.
        generator = new TimeStampResponseGenerator(factory.createSigner(), tsaCert, "1.2.3.4");
    }

    private TimeStampRequest request(String digestOid, byte[] digest) throws Exception {
        TimeStampRequestGenerator requestGenerator = new TimeStampRequestGenerator();
        // The request asks for the certificate, and its DER encoding is re-parsed into the
        // project's TimeStampRequest.
        requestGenerator.setCertReq(true);
        return new TimeStampRequest(requestGenerator.generate(digestOid, digest).getEncoded());
    }

    @Test
    void stampAndVerify() throws Exception {
        byte[] digest = factory.createDigest().digest(data);
        BigInteger serial = BigInteger.valueOf(42);
        // The time is truncated to whole seconds, so comparing it with the token's decoded time
        // does not depend on sub-second precision.
        LocalDateTime time = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        TimeStampResponse response = generator.response(request(GMObjectIdentifiers.sm3.getId(), digest), serial, time);
        assertEquals(PKIStatus.GRANTED, new org.bouncycastle.tsp.TimeStampResponse(response.getEncode()).getStatus());

        TimeStampToken token = new TimeStampToken(response.getTimeStampToken().getEncode());
        assertEquals(serial, token.getSerialNumber());
        assertEquals(time, token.getTime());
        assertEquals(GMObjectIdentifiers.sm3.getId(), token.getAlgOid());
        assertArrayEquals(digest, token.getMessageImprintData());
        // Verification passes with the certificate alone, with the original data, and with its
        // digest given in place of the data.
        token.verify(List.of(tsaCert));
        token.verify(List.of(tsaCert), data);
        token.verify(List.of(tsaCert), digest);
        // The overload without a serial and a time still produces a token.
        assertNotNull(generator.response(request(GMObjectIdentifiers.sm3.getId(), digest)).getTimeStampToken());
    }

    @Test
    void refusals() throws Exception {
        TimeStampToken token = generator.response(request(GMObjectIdentifiers.sm3.getId(), factory.createDigest().digest(data))).getTimeStampToken();
        RuntimeException e = assertThrows(RuntimeException.class, () -> token.verify(List.of(tsaCert), "other".getBytes()));
        assertEquals("时间戳中的数据摘要与原文不一致", e.getMessage());
        // A separate subdirectory gives this factory its own key files, so its self-signed
        // certificate does not match the token's signer.
        AbstractSigner otherSigner = new Sm2CspFactory(Files.createDirectory(dir.resolve("other")) + "/", "123456").createSigner();
        X509Certificate other = TestCertificates.selfSigned("CN=Other,C=CN", otherSigner);
        e = assertThrows(RuntimeException.class, () -> token.verify(List.of(other)));
        assertEquals("验证时间戳内容错误", e.getMessage());

        // A request whose digest OID is SHA-256 is refused, with no token and a REJECTION status.
        TimeStampResponse rejected = generator.response(request(NISTObjectIdentifiers.id_sha256.getId(), new byte[32]));
        assertNull(rejected.getTimeStampToken());
        assertEquals(PKIStatus.REJECTION, new org.bouncycastle.tsp.TimeStampResponse(rejected.getEncode()).getStatus());
    }
}

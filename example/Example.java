/*
 * Reads a key directory, a PIN and a file path from the command line, with all three arguments
 * required. It prints the file's SM3 digest, signs and checks the data, and builds a one-year
 * certificate for the signer's public key, completed by a second signer from the same factory. It
 * then seals the data to that certificate and opens it with a fresh envelope, printing whether the
 * bytes came back unchanged.
 */
import cn.selvatia.crypto.core.util.SerialNumberUtils;
import cn.selvatia.crypto.core.x509.X509Certificate;
import cn.selvatia.crypto.csp.AbstractSigner;
import cn.selvatia.crypto.csp.soft.gm.Sm2CspFactory;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;

/**
 * 示例：用法 java Example.java 密钥目录/ PIN码 文件
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Sm2CspFactory factory = new Sm2CspFactory(args[0], args[1]);
        byte[] data = Files.readAllBytes(Paths.get(args[2]));
        System.out.println("SM3: " + Hex.toHexString(factory.createDigest().digest(data)));

        AbstractSigner signer = factory.createSigner();
        byte[] signature = signer.generateSignature(data);
        System.out.println("signature verified: " + signer.verifySignature(data, signature, signer.getPublicKey()));

        X509Certificate cert = new X509Certificate();
        cert.setSubject("CN=Example,O=Selvatia,C=CN");
        cert.setSerialNumber(SerialNumberUtils.create());
        cert.setNotBefore(LocalDateTime.now());
        cert.setNotAfter(LocalDateTime.now().plusYears(1));
        cert.setPublicKey(signer.getPublicKey());
        cert.generate(factory.createSigner());

        // The envelope is sealed to the certificate's encoding, and a separate envelope from the
        // same factory opens it with no certificate passed.
        byte[] envelope = factory.createEnvelope().encrypt(data, cert.getEncode());
        System.out.println("envelope round trip: " + Arrays.equals(data, factory.createEnvelope().decrypt(envelope)));
    }
}

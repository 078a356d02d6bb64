/*
 * Builds one-shot signing and verification over a byte array on top of Bouncy Castle's Signer, and
 * also provides a ContentSigner for Bouncy Castle's operator API. Subclasses implement the
 * streaming init, update and signature methods. Every init call here passes null parameters, so
 * subclasses read the signing key pair or the verification key from the protected fields instead.
 */
package cn.selvatia.crypto.csp;

import cn.selvatia.crypto.core.key.KeyPair;
import cn.selvatia.crypto.core.key.PublicKey;

import java.io.Closeable;
import java.io.OutputStream;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.io.SignerOutputStream;
import org.bouncycastle.operator.ContentSigner;

public abstract class AbstractSigner implements Signer, Closeable {

    /** 获取签名算法标识符转化成的OID。 */
    public abstract String getAlgOid();

    public abstract String getDigestAlgOid();

    /** 获取该签名器对应的密钥对。 */
    protected abstract KeyPair getKeyPair();

    /**
     * Set by the three-argument verifySignature before init(false), so a subclass can use it as
     * the key to verify against.
     */
    protected PublicKey verifyPublicKey;
    protected KeyPair keyPair;

    /**
     * 获取与私钥对应的公钥。
     * 
     * @return 公钥
     */
    public PublicKey getPublicKey() {
        // The pair is fetched from the subclass on first use, unless setKeyPair has already
        // supplied one.
        if (Objects.isNull(keyPair)) {
            keyPair = getKeyPair();
        }
        return keyPair.getPublicKey();
    }

    public void update(byte b) {
        update(new byte[] { b }, 0, 1);
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public byte[] generateSignature(byte[] data) {
        // The reset discards state left by any earlier, unfinished operation before signing
        // starts.
        reset();
        init(true, null);
        update(data, 0, data.length);
        try {
            return generateSignature();
        } catch (CryptoException e) {
            throw new RuntimeException("计算签名错误", e);
        }
    }

    public boolean verifySignature(byte[] data, byte[] signature, PublicKey publicKey) {
        // Stored before reset and init, so the key is already in place when the subclass
        // initialises for verification.
        verifyPublicKey = publicKey;
        reset();
        init(false, null);
        update(data, 0, data.length);
        return verifySignature(signature);
    }

    /**
     * Initialises for signing without a reset. Bytes written to the ContentSigner's output stream
     * reach this signer's update, and getSignature finishes the signature.
     */
    public ContentSigner createContentSigner() {
        init(true, null);
        return new CryptoContentSigner(this);
    }

    public class CryptoContentSigner implements ContentSigner {

        private AbstractSigner signer;

        /**
         * Keeps an explicit reference to the signer passed in, rather than relying on the
         * enclosing instance.
         */
        CryptoContentSigner(AbstractSigner signer) {
            this.signer = signer;
        }

        public AlgorithmIdentifier getAlgorithmIdentifier() {
            return new AlgorithmIdentifier(new ASN1ObjectIdentifier(signer.getAlgOid()));
        }

        public OutputStream getOutputStream() {
            return new SignerOutputStream(signer);
        }

        public byte[] getSignature() {
            try {
                return signer.generateSignature();
            } catch (Exception e) {
                throw new RuntimeException("计算签名值错误", e);
            }
        }
    }
}

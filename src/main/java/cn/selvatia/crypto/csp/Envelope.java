/*
 * Builds and opens CMS EnvelopedData with Bouncy Castle. For encryption, the content is PKCS#7
 * padded and encrypted under a freshly generated random key with the supplied block cipher, and
 * that key is wrapped for the recipient certificate's public key with the supplied asymmetric
 * cipher. Decryption unwraps the first recipient's key with the asymmetric cipher, initialises the
 * same block cipher with it, and strips the padding. The block cipher instance is re-initialised
 * on every call.
 */
package cn.selvatia.crypto.csp;

import cn.selvatia.crypto.core.util.ByteUtils;
import cn.selvatia.crypto.core.x509.X509Certificate;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.KeyTransRecipient;
import org.bouncycastle.cms.KeyTransRecipientInformation;
import org.bouncycastle.cms.RecipientOperator;
import org.bouncycastle.cms.bc.BcKeyTransRecipientInfoGenerator;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.operator.GenericKey;
import org.bouncycastle.operator.InputDecryptor;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.operator.bc.BcAsymmetricKeyWrapper;

/** 数字信封：用对称算法加密数据，用非对称算法加密对称密钥。 */
public class Envelope implements Closeable {

    private AbstractBlockCipher symBlockCipher;
    private AbstractAsymmetricBlockCipher asymBlockCipher;
    private RandomGenerator randomGenerator;

    public Envelope(AbstractBlockCipher symBlockCipher, AbstractAsymmetricBlockCipher asymBlockCipher, RandomGenerator randomGenerator) {
        this.symBlockCipher = symBlockCipher;
        this.asymBlockCipher = asymBlockCipher;
        this.randomGenerator = randomGenerator;
    }

    @Override
    public void close() throws IOException {
        // The components are closed in order: asymmetric, then symmetric, then random. An
        // exception from one close skips the ones after it.
        asymBlockCipher.close();
        symBlockCipher.close();
        randomGenerator.close();
    }

    public byte[] encrypt(byte[] data, byte[] cert) {
        CMSEnvelopedDataGenerator envelopeGenerator = new CMSEnvelopedDataGenerator();
        X509Certificate x509Certificate = new X509Certificate(cert);
        X509CertificateHolder certHolder = new X509CertificateHolder(x509Certificate.getBcCertificate());
        try {
            // The anonymous wrapper overrides createAsymmetricWrapper so that key wrapping uses
            // this envelope's asymmetric cipher whatever OID is passed in. The wrapper's algorithm
            // identifier is built from the certificate public key's algorithm string, which
            // ASN1ObjectIdentifier only accepts in dotted OID form.
            envelopeGenerator.addRecipientInfoGenerator(new BcKeyTransRecipientInfoGenerator(certHolder,
                    new BcAsymmetricKeyWrapper(
                            new AlgorithmIdentifier(new ASN1ObjectIdentifier(x509Certificate.getPublicKey().getAlgorithm())),
                            x509Certificate.getPublicKey().getKeyParameter()) {
                        @Override
                        protected AsymmetricBlockCipher createAsymmetricWrapper(ASN1ObjectIdentifier asn1ObjectIdentifier) {
                            return asymBlockCipher;
                        }
                    }) {
            });
        } catch (Exception e) {
            throw new RuntimeException("构建BcRSAKeyTransRecipientInfoGenerator错误", e);
        }
        // CipherOutputStream over a BufferedBlockCipher with no padding needs a block-aligned
        // total, so the content is padded here and the padding is stripped again in decrypt.
        data = ByteUtils.pkcs7Padding(data, symBlockCipher.getBlockSize());
        CMSProcessableByteArray msg = new CMSProcessableByteArray(data);
        try {
            // A new content key is drawn on every call, of the size the block cipher reports.
            byte[] symKey = randomGenerator.random(symBlockCipher.getKeySize());
            // The cipher is initialised here because the BufferedBlockCipher built in
            // getOutputStream only wraps it and does not initialise it.
            symBlockCipher.init(true, symBlockCipher.createParams(symKey));
            OutputEncryptor encryptor = new OutputEncryptor() {
                @Override
                public AlgorithmIdentifier getAlgorithmIdentifier() {
                    return new AlgorithmIdentifier(new ASN1ObjectIdentifier(symBlockCipher.getAlgorithmIdentifier()));
                }

                @Override
                public OutputStream getOutputStream(OutputStream outputStream) {
                    return new CipherOutputStream(outputStream, new BufferedBlockCipher(symBlockCipher));
                }

                @Override
                public GenericKey getKey() {
                    // Gives the recipient info generator the raw content key, which it then wraps
                    // with the asymmetric cipher.
                    return new GenericKey(new AlgorithmIdentifier(new ASN1ObjectIdentifier(symBlockCipher.getAlgorithmIdentifier())), symKey);
                }
            };

            CMSEnvelopedData envelope = envelopeGenerator.generate(msg, encryptor);
            return envelope.getEncoded();
        } catch (Exception e) {
            throw new RuntimeException("产生数字信封错误", e);
        }
    }

    public byte[] decrypt(byte[] data) {
        CMSEnvelopedData envelope;
        try {
            envelope = new CMSEnvelopedData(data);
        } catch (CMSException e) {
            throw new RuntimeException("解析数字信封错误", e);
        }
        KeyTransRecipient recipient = new KeyTransRecipient() {
            @Override
            public RecipientOperator getRecipientOperator(AlgorithmIdentifier keyEncryptionAlgorithm, AlgorithmIdentifier contentEncryptionAlgorithm, byte[] encryptedContentKey) {
                // Unwrapping ignores keyEncryptionAlgorithm, because asymBlockCipher.decrypt
                // initialises with null parameters.
                byte[] decryptedSymKey = asymBlockCipher.decrypt(encryptedContentKey);
                // The shared block cipher is re-initialised for decryption with the unwrapped key;
                // contentEncryptionAlgorithm is not consulted.
                symBlockCipher.init(false, symBlockCipher.createParams(decryptedSymKey));
                return new RecipientOperator(new InputDecryptor() {
                    @Override
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                        return new AlgorithmIdentifier(new ASN1ObjectIdentifier(symBlockCipher.getAlgorithmIdentifier()));
                    }

                    @Override
                    public InputStream getInputStream(InputStream inputStream) {
                        return new CipherInputStream(inputStream, new BufferedBlockCipher(symBlockCipher));
                    }
                });
            }
        };
        // Only the first recipient is used. An envelope with no recipients throws
        // ArrayIndexOutOfBoundsException here, and one of another recipient type fails the cast.
        KeyTransRecipientInformation recipientInformation = (KeyTransRecipientInformation) envelope.getRecipientInfos().getRecipients().toArray()[0];
        try {
            byte[] decryptedData = recipientInformation.getContent(recipient);
            // Removes the PKCS#7 padding that encrypt added before encryption.
            return ByteUtils.pkcs7Unpadding(decryptedData);
        } catch (CMSException e) {
            throw new RuntimeException("解密数字信封错误", e);
        }
    }

}

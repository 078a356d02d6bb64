/*
 * Runs SM2 key exchange through Bouncy Castle's SM2KeyExchange, combining the long-term key pair
 * with an ephemeral pair created in the constructor. The order is init with the role and this
 * side's identity, then calculateAgreement with the peer's long-term key, ephemeral public key and
 * identity. getTempPublicKey gives the ephemeral key to send to the peer. getSession and
 * setSession serialize and restore the ephemeral pair so that a later instance can finish the same
 * exchange.
 */
package cn.selvatia.crypto.csp.soft.gm;

import cn.selvatia.crypto.core.key.KeyPair;
import cn.selvatia.crypto.core.key.PrivateKey;
import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.csp.AbstractAgreement;
import cn.selvatia.crypto.csp.parameter.CalcAgreementCipherParameters;
import cn.selvatia.crypto.csp.parameter.InitAgreementCipherParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSequenceGenerator;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.agreement.SM2KeyExchange;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.SM2KeyExchangePrivateParameters;
import org.bouncycastle.crypto.params.SM2KeyExchangePublicParameters;

/**
 * 国密SM2密钥协商器.
 *
 */
public class Sm2Agreement extends AbstractAgreement {
    /**
     * 协商算法
     */
    private SM2KeyExchange kex;

    /**
     * 本地（发送方）私钥
     */
    private AsymmetricKeyParameter privateKey;
    /**
     * 本地（发送方）临时私钥
     */
    private AsymmetricKeyParameter tempPrivateKey;

    /**
     * 本地（发送方）临时公钥
     */
    private AsymmetricKeyParameter tempPublicKey;

    /**
     * 构造函数.
     */
    public Sm2Agreement(PublicKey publicKey, PrivateKey privateKey) {
        super(publicKey);
        kex = new SM2KeyExchange();
        this.privateKey = privateKey.getKeyParameter();
        // Each instance gets its own ephemeral pair; try-with-resources closes the generator once
        // both parameters have been taken.
        try (Sm2KeyGenerator keyPairGenerator = new Sm2KeyGenerator()) {
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            this.tempPrivateKey = keyPair.getPrivateKey().getKeyParameter();
            this.tempPublicKey = keyPair.getPublicKey().getKeyParameter();
        }
    }

    @Override
    public void init(InitAgreementCipherParameters param) {
        // The casts require EC private keys, and the id wrapped by ParametersWithID is this side's
        // identity. The exchange takes tempPrivateKey as it stands at this call.
        kex.init(new ParametersWithID(new SM2KeyExchangePrivateParameters(param.isInitiator(),
                (ECPrivateKeyParameters) this.privateKey,
                (ECPrivateKeyParameters) this.tempPrivateKey), param.getId()));
    }

    @Override
    public BigInteger calculateAgreement(CalcAgreementCipherParameters param) {
        // calculateKey derives getFieldSize() bits, here 64 bits or 8 bytes. new BigInteger reads
        // them as signed two's complement, so a first byte of 0x80 or more gives a negative
        // result.
        return new BigInteger(this.kex.calculateKey(this.getFieldSize(),
                new ParametersWithID(new SM2KeyExchangePublicParameters(
                        (ECPublicKeyParameters) param.getPublicKey().getKeyParameter(),
                        (ECPublicKeyParameters) param.getTempPublicKey().getKeyParameter()),
                        param.getId())));
    }

    public int getFieldSize() {
        return 64;
    }

    @Override
    public byte[] getSession() {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            DERSequenceGenerator gen = new DERSequenceGenerator(out);
            // The session is a DER SEQUENCE of the ephemeral public key info followed by the
            // ephemeral private key info, the order setSession reads back.
            gen.addObject(new PublicKey(tempPublicKey).getSubjectPublicKeyInfo());
            gen.addObject(new PrivateKey(tempPrivateKey).getPrivateKeyInfo());
            gen.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("获取密钥协商器Session错误", e);
        }
    }

    @Override
    public void setSession(byte[] session) {
        // Replaces the ephemeral pair; because init hands tempPrivateKey to the exchange, this
        // must be called before init for the restored key to take effect.
        try {
            ASN1Sequence seq = (ASN1Sequence) DERSequence.fromByteArray(session);
            SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(seq.getObjectAt(0));
            PrivateKeyInfo privateKeyInfo = PrivateKeyInfo.getInstance(seq.getObjectAt(1));
            this.tempPublicKey = new PublicKey(publicKeyInfo).getKeyParameter();
            this.tempPrivateKey = new PrivateKey(privateKeyInfo).getKeyParameter();
        } catch (IOException e) {
            throw new RuntimeException("设置密钥协商器Session错误", e);
        }
    }

    @Override
    public PublicKey getTempPublicKey() {
        // Wraps the current ephemeral key in a new PublicKey on each call.
        return new PublicKey(this.tempPublicKey);
    }

    /**
     * 关闭.
     */
    @Override
    public void close() {

    }
}

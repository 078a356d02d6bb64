/*
 * Carries the two inputs needed to start a key agreement, a role flag and an identity byte array,
 * and converts them to and from a DER SEQUENCE holding a BOOLEAN followed by an OCTET STRING. One
 * constructor takes the values directly and the other parses the bytes that encode produces, so
 * the two round-trip.
 */
package cn.selvatia.crypto.csp.parameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSequenceGenerator;
import org.bouncycastle.crypto.CipherParameters;

/**
 * 密钥协商器初始化参数
 *
 */
public class InitAgreementCipherParameters implements CipherParameters {

    private boolean initiator;
    private byte[] id;

    /**
     * 初始化
     *
     * @param initiator 是否是发起者
     * @param id        协商双方用于识别身份的标识，可以是手机号、昵称等。
     */
    public InitAgreementCipherParameters(boolean initiator, byte[] id) {
        this.initiator = initiator;
        // The array is stored as given and getId returns the same reference, so later changes by
        // the caller show through.
        this.id = id;
    }

    /**
     * 根据编码初始化
     *
     * @param encoded 编码
     */
    public InitAgreementCipherParameters(byte[] encoded) {
        try {
            // The cast requires a top-level sequence, with element 0 a BOOLEAN and element 1 an
            // OCTET STRING, which is the order encode writes.
            ASN1Sequence seq = (ASN1Sequence) DERSequence.fromByteArray(encoded);
            this.initiator = ASN1Boolean.getInstance(seq.getObjectAt(0)).isTrue();
            this.id = DEROctetString.getInstance(seq.getObjectAt(1)).getOctets();
        } catch (IOException e) {
            throw new RuntimeException("解析密钥协商初始化参数错误", e);
        }
    }

    public boolean isInitiator() {
        return initiator;
    }

    public byte[] getId() {
        return id;
    }

    public byte[] encode() {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            DERSequenceGenerator gen = new DERSequenceGenerator(out);
            gen.addObject(ASN1Boolean.getInstance(initiator));
            gen.addObject(new DEROctetString(id));
            // The generator writes the finished sequence into out on close, so toByteArray must
            // follow it.
            gen.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("密钥协商初始化参数编码错误", e);
        }
    }
}

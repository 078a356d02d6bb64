/*
 * Converts ASN.1 objects to DER bytes or PEM text and back. When parsing, input that starts with
 * "-----BEGIN " after trimming is treated as PEM and its Base64 body is unwrapped; all other input
 * is parsed as DER. The toPEM overloads choose the PEM label, and each one DER-encodes through
 * toDER. Every failure becomes a RuntimeException.
 */
package cn.selvatia.crypto.core.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;

/**
 * <p>描述： DER与PEM编码工具类</p>
 * 
 */
public class EncodeUtils {
    private static final String PEM_BEGIN = "-----BEGIN ";
    
    /**
     * <p>描述： 解析DER或PEM格式的数据，自动识别</p>
     * @param data DER或PEM数据
     */
    public static ASN1Encodable fromDERorPEM(byte[] data){
        try {
            // ISO-8859-1 maps each byte to exactly one character, so binary DER decodes here
            // without error; trim removes only the leading and trailing characters up to U+0020.
            if(new String(data, StandardCharsets.ISO_8859_1).trim().startsWith(PEM_BEGIN)){
                try(PemReader reader = new PemReader(new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.US_ASCII))){
                    // Only the first PEM block is read, and any blocks after it are ignored.
                    data = reader.readPemObject().getContent();
                }
            }
            return ASN1Primitive.fromByteArray(data);
        } catch (Exception e) {
            throw new RuntimeException("解析DER或PEM格式数据错误", e);
        }
    }
    
    /**
     * <p>描述： 获取DER编码数据</p>
     */
    public static byte[] toDER(ASN1Encodable asn1){
        try {
            // Encoding with ASN1Encoding.DER gives the canonical DER form, even when the object
            // was first parsed from BER.
            return asn1.toASN1Primitive().getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new RuntimeException("DER编码错误", e);
        }
    }
    
    /**
     * <p>描述： 获取PEM格式的私钥</p>
     */
    public static String toPEM(PrivateKeyInfo privateKey){
        return toPEM("PRIVATE KEY", privateKey);
    }
    
    /**
     * <p>描述： 获取PEM格式的公钥</p>
     */
    public static String toPEM(SubjectPublicKeyInfo publicKey){
        return toPEM("PUBLIC KEY", publicKey);
    }
    
    /**
     * <p>描述： 获取PEM格式的证书</p>
     */
    public static String toPEM(Certificate certificate){
        return toPEM("CERTIFICATE", certificate);
    }
    
    private static String toPEM(String type, ASN1Encodable asn1){
        StringWriter writer = new StringWriter();
        // The PemWriter is closed by try-with-resources before toString, which flushes the
        // buffered PEM text into the StringWriter.
        try(PemWriter pemWriter = new PemWriter(writer)){
            pemWriter.writeObject(new PemObject(type, toDER(asn1)));
        } catch (IOException e) {
            throw new RuntimeException("PEM编码错误", e);
        }
        return writer.toString();
    }
}

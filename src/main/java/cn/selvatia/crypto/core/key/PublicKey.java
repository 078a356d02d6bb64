/*
 * Implements java.security.PublicKey over a SubjectPublicKeyInfo. It can be built from DER or PEM
 * bytes, from a parsed info, or from a BouncyCastle key parameter. The algorithm and both
 * encodings always come from the info. The key parameter form is built from the info on first
 * request and then cached in publicKeyParam.
 */
package cn.selvatia.crypto.core.key;

import cn.selvatia.crypto.core.util.EncodeUtils;

import java.io.IOException;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;

/**
 * <p>描述： java.security.PublicKey的包装类</p>
 * 
 */
public class PublicKey implements java.security.PublicKey{
    private SubjectPublicKeyInfo publicKey = null;
    private AsymmetricKeyParameter publicKeyParam = null;
    
    /**
     * 写入PEM或DER格式的公钥，自动识别
     * @param data PEM或DER数据
     */
    public PublicKey(byte[] data){
        // Bad input throws a RuntimeException from EncodeUtils; getInstance then requires the
        // parsed structure to be a SubjectPublicKeyInfo.
        ASN1Encodable asn1 = EncodeUtils.fromDERorPEM(data);
        
        //读取公钥信息
        this.publicKey = SubjectPublicKeyInfo.getInstance(asn1);
    }
    
    public PublicKey(SubjectPublicKeyInfo publicKey){
        this.publicKey = publicKey;
    }
    
    public PublicKey(AsymmetricKeyParameter publicKey){
        try {
            this.publicKeyParam = publicKey;
            // Both forms are stored here, so getKeyParameter returns the parameter that was passed
            // in without parsing it again.
            this.publicKey = SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(publicKey);
        } catch (IOException e) {
           throw new RuntimeException("解析公钥错误", e);
        }
    }
    
    /**
     * 获取公钥算法标准ID
     */
    @Override
    public String getAlgorithm() {
        // Returns a dotted OID string, not a short name such as "EC".
        return this.publicKey.getAlgorithm().getAlgorithm().getId();
    }

    /**
     * 获取PEM格式的公钥
     */
    @Override
    public String getFormat() {
        return EncodeUtils.toPEM(this.publicKey);
    }

    /**
     * 获取DER编码格式的公钥
     */
    @Override
    public byte[] getEncoded() {
        return EncodeUtils.toDER(this.publicKey);
    }
    
    public SubjectPublicKeyInfo getSubjectPublicKeyInfo(){ return this.publicKey; }
    public AsymmetricKeyParameter getKeyParameter(){
        // Only the byte-array and SubjectPublicKeyInfo constructors leave the parameter null; for
        // those it is built once here from the info and then reused.
        if(Objects.isNull(this.publicKeyParam)){
            try {
                this.publicKeyParam = PublicKeyFactory.createKey(this.publicKey);
            } catch (IOException e) {
              throw new RuntimeException("获取公钥参数错误", e);
            }
        }
        return this.publicKeyParam;
    }
}

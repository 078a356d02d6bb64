/*
 * Holds a private key as a PKCS#8 PrivateKeyInfo and exposes it through the
 * java.security.PrivateKey interface. The info can come from PEM or DER bytes, from a Bouncy
 * Castle key parameter, or be passed in directly. The lower-level AsymmetricKeyParameter form is
 * built from the info when first needed and then cached, and the encodings go through EncodeUtils.
 */
package cn.selvatia.crypto.core.key;

import cn.selvatia.crypto.core.util.EncodeUtils;

import java.io.IOException;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;

/**
 * <p>描述： java.security.PrivateKey的包装类</p>
 * 
 */
public class PrivateKey implements java.security.PrivateKey{
    /**
     * Set by each constructor, and read by every getter.
     */
    private PrivateKeyInfo privateKey = null;
    /**
     * Cache for getKeyParameter; only the AsymmetricKeyParameter constructor fills it up front.
     */
    private AsymmetricKeyParameter privateKeyParam = null;
    
    /**
     * 写入PEM或DER格式的私钥，自动识别
     * @param data PEM或DER数据
     */
    public PrivateKey(byte[] data){
        ASN1Encodable asn1 = EncodeUtils.fromDERorPEM(data);
        
        //读取私钥信息
        this.privateKey = PrivateKeyInfo.getInstance(asn1);
        // A null result is turned into a RuntimeException that names the class of the parsed
        // object.
        if(this.privateKey == null) throw new RuntimeException("该数据不是私钥数据，数据类型为：" + asn1.getClass());
    }
    
    /**
     * 获取私钥算法标准ID
     */
    @Override
    public String getAlgorithm() {
        // Returns the dotted OID string of the key algorithm, not a JCA name.
        return this.privateKey.getPrivateKeyAlgorithm().getAlgorithm().getId();
    }

    /**
     * 获取PEM格式的私钥
     */
    @Override
    public String getFormat() {       
        // Returns the PEM text of the key itself, not the name of a format.
        return EncodeUtils.toPEM(this.privateKey);
    }

    /**
     * 获取DER编码格式的私钥
     */
    @Override
    public byte[] getEncoded() {
        return EncodeUtils.toDER(this.privateKey);
    }
    
    public PrivateKeyInfo getPrivateKeyInfo(){ return this.privateKey; }
    public AsymmetricKeyParameter getKeyParameter(){
        // The conversion runs once; later calls reuse the cached parameter.
        if(Objects.isNull(this.privateKeyParam)){
            try {
                this.privateKeyParam = PrivateKeyFactory.createKey(this.privateKey);
            } catch (IOException e) {
              throw new RuntimeException("获取私钥参数错误", e);
            }
        }
        return this.privateKeyParam;
    }
    
    public PrivateKey(AsymmetricKeyParameter privateKey){
        try {
            this.privateKeyParam = privateKey;
            this.privateKey = PrivateKeyInfoFactory.createPrivateKeyInfo(privateKey);
        } catch (IOException e) {
           throw new RuntimeException("解析私钥错误", e);
        }
    }
    
    public PrivateKey(PrivateKeyInfo privateKey){
        this.privateKey = privateKey;
    }
}

/*
 * Plugs BouncyCastle's SM2Signer and the SM2-with-SM3 and SM3 OIDs into AbstractSoftSigner, which
 * holds the verify public key and the signing private key.
 */
package cn.selvatia.crypto.csp.soft.gm;

import cn.selvatia.crypto.core.key.PrivateKey;
import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.csp.soft.AbstractSoftSigner;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.signers.SM2Signer;

/**
 * 国密SM2签名器（SM3摘要）
 *
 */
public class Sm2Signer extends AbstractSoftSigner {

    /**
     * 构造函数
     *
     * @param verifyPublicKey 验签公钥
     * @param privateKey      签名私钥
     */
    public Sm2Signer(PublicKey verifyPublicKey, PrivateKey privateKey) {
        super(verifyPublicKey, privateKey);
    }

    @Override
    protected Signer createSigner() {
        // Each call returns a new, uninitialized BouncyCastle signer.
        return new SM2Signer();
    }

    @Override
    public String getAlgOid() {
        // This signature algorithm OID pairs with the SM3 digest OID returned below.
        return GMObjectIdentifiers.sm2sign_with_sm3.getId();
    }

    @Override
    public String getDigestAlgOid() {
        return GMObjectIdentifiers.sm3.getId();
    }
}

/*
 * Sets up a Bouncy Castle EC key-pair generator on the named SM2 curve sm2p256v1, seeded by a new
 * SecureRandom, for the inherited generation logic to use.
 */
package cn.selvatia.crypto.csp.soft.gm;

import cn.selvatia.crypto.csp.soft.AbstractSoftKeyPairGenerator;

import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;

/**
 * 国密SM2密钥对产生器
 *
 */
public class Sm2KeyGenerator extends AbstractSoftKeyPairGenerator {

    /**
     * 构造函数
     */
    public Sm2KeyGenerator() {
        String name = "sm2p256v1";
        ASN1ObjectIdentifier oid = ECNamedCurveTable.getOID(name);
        X9ECParameters ecSpec = ECNamedCurveTable.getByName(name);
        // ECNamedDomainParameters keeps the curve OID alongside the curve, base point and order,
        // so generated keys can refer to the named curve.
        ECNamedDomainParameters ecParameterSpec = new ECNamedDomainParameters(oid,
                ecSpec.getCurve(), ecSpec.getG(), ecSpec.getN());

        ECKeyGenerationParameters param =
                new ECKeyGenerationParameters(ecParameterSpec, new SecureRandom());

        generator = new ECKeyPairGenerator();
        generator.init(param);
    }

    @Override
    public String getObjectIdentifier() {
        // Reports the generic EC public-key OID; the specific curve comes from the domain
        // parameters, not from this value.
        return X9ObjectIdentifiers.id_ecPublicKey.getId();
    }
}

/*
 * Hands Bouncy Castle's SM3Digest to the inherited soft-digest logic and reports the SM3 algorithm
 * OID.
 */
package cn.selvatia.crypto.csp.soft.gm;

import cn.selvatia.crypto.csp.soft.AbstractSoftDigest;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * 国密SM3消息摘要
 *
 */
public class Sm3Digest extends AbstractSoftDigest {
    @Override
    protected Digest createDigest() {
        // Returns a new engine instance on every call.
        return new SM3Digest();
    }

    @Override
    public String getAlgorithmOid() {
        return GMObjectIdentifiers.sm3.getId();
    }
}

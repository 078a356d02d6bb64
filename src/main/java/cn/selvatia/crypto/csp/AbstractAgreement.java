/*
 * Adapts Bouncy Castle's BasicAgreement to this package's own parameter types: the generic init
 * and calculateAgreement overloads cast their CipherParameters and forward to the typed abstract
 * overloads that subclasses implement. The long-term public key given at construction is kept for
 * subclasses and callers, while session bytes and a temporary public key are exposed through
 * abstract accessors.
 */
package cn.selvatia.crypto.csp;

import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.csp.parameter.CalcAgreementCipherParameters;
import cn.selvatia.crypto.csp.parameter.InitAgreementCipherParameters;

import java.io.Closeable;
import java.math.BigInteger;

import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.CipherParameters;

public abstract class AbstractAgreement implements BasicAgreement, Closeable {

    protected PublicKey publicKey;

    public AbstractAgreement(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public abstract void init(InitAgreementCipherParameters param);

    public abstract BigInteger calculateAgreement(CalcAgreementCipherParameters param);

    public abstract byte[] getSession();

    public abstract void setSession(byte[] session);

    public abstract PublicKey getTempPublicKey();

    public void init(CipherParameters param) {
        // A parameter of any other type fails here with ClassCastException instead of reaching the
        // subclass.
        this.init((InitAgreementCipherParameters) param);
    }

    public BigInteger calculateAgreement(CipherParameters pubKey) {
        return calculateAgreement((CalcAgreementCipherParameters) pubKey);
    }

    public PublicKey getPublicKey() {
        return this.publicKey;
    }
}

/*
 * Checks that an SM2 initiator and responder compute the same key, and that a saved session lets a
 * new agreement object reproduce the initiator's key.
 */
package cn.selvatia.crypto.csp.soft.gm;

import static org.junit.jupiter.api.Assertions.*;

import cn.selvatia.crypto.core.key.KeyPair;
import cn.selvatia.crypto.csp.AbstractAgreement;
import cn.selvatia.crypto.csp.parameter.CalcAgreementCipherParameters;
import cn.selvatia.crypto.csp.parameter.InitAgreementCipherParameters;

import java.math.BigInteger;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Sm2AgreementTest {

    @TempDir
    Path dir;

    @Test
    void bothPartiesAgree() {
        byte[] idA = "alice".getBytes();
        byte[] idB = "bob".getBytes();
        AbstractAgreement a = new Sm2CspFactory(dir + "/", "123456").createAgreement();
        KeyPair keyPairB = new Sm2KeyGenerator().generateKeyPair();
        AbstractAgreement b = new Sm2Agreement(keyPairB.getPublicKey(), keyPairB.getPrivateKey());

        // The parameters are encoded and parsed again, and the initiator flag and the id must both
        // survive.
        InitAgreementCipherParameters initA = new InitAgreementCipherParameters(new InitAgreementCipherParameters(true, idA).encode());
        assertTrue(initA.isInitiator());
        assertArrayEquals(idA, initA.getId());
        a.init(initA);
        // b takes the responder role, using its own identity.
        b.init(new InitAgreementCipherParameters(false, idB));

        // Each side passes the peer's long-term key, ephemeral key and identity, and both results
        // must be equal.
        BigInteger keyA = a.calculateAgreement(new CalcAgreementCipherParameters(b.getPublicKey(), b.getTempPublicKey(), idB));
        BigInteger keyB = b.calculateAgreement(new CalcAgreementCipherParameters(a.getPublicKey(), a.getTempPublicKey(), idA));
        assertEquals(keyA, keyB);

        // A new agreement from the same key directory takes over a's session and is initialized as
        // initiator again.
        AbstractAgreement resumed = new Sm2CspFactory(dir + "/", "123456").createAgreement();
        resumed.setSession(a.getSession());
        resumed.init(new InitAgreementCipherParameters(true, idA));
        // With the same peer inputs, the resumed agreement is expected to give keyA.
        assertEquals(keyA, resumed.calculateAgreement(new CalcAgreementCipherParameters(b.getPublicKey(), b.getTempPublicKey(), idB)));
    }
}

/*
 * Adapts Bouncy Castle's Mac to a typed init parameter by casting it, and routes single-byte
 * updates through the array update that subclasses implement.
 */
package cn.selvatia.crypto.csp;

import cn.selvatia.crypto.csp.parameter.InitMacCipherParameters;

import java.io.Closeable;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Mac;

public abstract class AbstractMac implements Mac, Closeable {

    public void init(CipherParameters params) {
        init((InitMacCipherParameters) params);
    }

    public abstract void init(InitMacCipherParameters params);

    public void update(byte in) {
        update(new byte[] { in }, 0, 1);
    }
}

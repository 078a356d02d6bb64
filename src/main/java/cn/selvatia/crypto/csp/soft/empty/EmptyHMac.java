/*
 * A MAC placeholder in which every operation does nothing: the MAC size is zero and doFinal writes
 * no bytes and returns 0.
 */
package cn.selvatia.crypto.csp.soft.empty;

import cn.selvatia.crypto.csp.AbstractMac;
import cn.selvatia.crypto.csp.parameter.InitMacCipherParameters;

/**
 * 空HMac（占位用），不做任何操作.
 *
 */
public class EmptyHMac extends AbstractMac {

    @Override
    public void init(InitMacCipherParameters param) {
    }

    public String getAlgorithmName() {
        return "EmptyHMac";
    }

    public int getMacSize() {
        return 0;
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
    }

    public int doFinal(byte[] out, int outOff) {
        return 0;
    }

    public void reset() {
    }

    @Override
    public void close() {

    }
}

/*
 * Contract for producing key pairs: each generator reports the OID of its algorithm and is
 * released through close.
 */
package cn.selvatia.crypto.csp;

import cn.selvatia.crypto.core.key.KeyPair;

import java.io.Closeable;

public interface KeyPairGenerator extends Closeable {

    /**
     * 获得该密钥对产生器对应的OID。
     * 
     * @return OID
     */
    String getObjectIdentifier();

    /**
     * 产生密钥对。
     * 
     * @return 密钥对
     */
    KeyPair generateKeyPair();
}

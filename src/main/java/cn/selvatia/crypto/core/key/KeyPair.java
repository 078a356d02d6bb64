/*
 * Pairs a public and a private key, kept exactly as passed in, with no checks and no setters.
 */
package cn.selvatia.crypto.core.key;

/**
 * <p>描述： 公私钥对</p>
 * 
 */
public class KeyPair {
    private PublicKey publicKey;
    private PrivateKey privateKey;
    
    public KeyPair(PublicKey publicKey, PrivateKey privateKey){
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
    
    public PublicKey getPublicKey() { return publicKey; }
    public PrivateKey getPrivateKey() { return privateKey; }
}

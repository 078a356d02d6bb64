/*
 * Supplies the SM2, SM3 and SM4 primitives and keeps one long-term SM2 key pair on disk, with the
 * private key encrypted by SM4 under a key derived from a PIN. The constructor derives the main
 * key, loads or creates the key files, decrypts the private key and then registers the factory.
 * Every signer, asymmetric cipher and agreement it creates shares that one pair, and every block
 * cipher shares the PIN-derived key. createMac returns Sha1HMac from the rsa package.
 */
package cn.selvatia.crypto.csp.soft.gm;

import cn.selvatia.core.util.ByteUtils;
import cn.selvatia.core.util.FileUtils;
import cn.selvatia.crypto.core.key.KeyPair;
import cn.selvatia.crypto.core.key.PrivateKey;
import cn.selvatia.crypto.core.key.PublicKey;
import cn.selvatia.crypto.csp.AbstractAgreement;
import cn.selvatia.crypto.csp.AbstractAsymmetricBlockCipher;
import cn.selvatia.crypto.csp.AbstractBlockCipher;
import cn.selvatia.crypto.csp.AbstractCspFactory;
import cn.selvatia.crypto.csp.AbstractDigest;
import cn.selvatia.crypto.csp.AbstractMac;
import cn.selvatia.crypto.csp.AbstractSigner;
import cn.selvatia.crypto.csp.KeyPairGenerator;
import cn.selvatia.crypto.csp.RandomGenerator;
import cn.selvatia.crypto.csp.soft.SoftRandomGenerator;
import cn.selvatia.crypto.csp.soft.rsa.Sha1HMac;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * 国密Sm2密码生成器.
 *
 */
public class Sm2CspFactory extends AbstractCspFactory {

    /**
     * 私钥文件名.
     */
    private static final String PRIVATE_KEY_FILE_NAME = "sm2PrivateKey.dat";

    /**
     * 公钥文件名.
     */
    private static final String PUBLIC_KEY_FILE_NAME = "sm2PublicKey.dat";

    /**
     * 签名私钥.
     */
    private PrivateKey privateKey;

    /**
     * 验签公钥.
     */
    private PublicKey publicKey;

    /**
     * 主密钥.
     */
    private byte[] mainKey;


    /**
     * 构造函数.
     *
     * @param pin        用于保护密钥的PIN码
     * @param storageDir 用于保护密钥的目录
     */
    public Sm2CspFactory(String storageDir, String pin) {
        AbstractDigest digest = this.createDigest();
        // getBytes uses the platform default charset, so the same PIN can yield a different main
        // key under a different default charset.
        byte[] pinDigest = digest.digest(pin.getBytes());
        // The 16 passed here is the SM4 key length in bytes, used to shape the main key from the
        // 32-byte SM3 digest.
        this.mainKey = ByteUtils.duplicate(pinDigest, 16);

        // Created only after mainKey is set, because createBlockCipher builds the SM4 cipher from
        // it.
        AbstractBlockCipher cipher = createBlockCipher();

        // storageDir is concatenated without a separator, so it needs a trailing one for the files
        // to land inside the directory.
        String pkFileName = storageDir + PUBLIC_KEY_FILE_NAME;
        String skFileName = storageDir + PRIVATE_KEY_FILE_NAME;
        byte[] pkData = FileUtils.readFile(pkFileName);
        byte[] skData = FileUtils.readFile(skFileName);

        // If either read gives null, both keys are regenerated and both files are overwritten,
        // which replaces any existing pair.
        if (pkData == null || skData == null) {
            Sm2KeyGenerator generator = new Sm2KeyGenerator();

            KeyPair keypair = generator.generateKeyPair();
            pkData = keypair.getPublicKey().getEncoded();
            skData = keypair.getPrivateKey().getEncoded();

            // Only the private key is encrypted before writing; the public key is stored in its
            // plain encoded form.
            skData = cipher.encrypt(skData);

            FileUtils.writeFile(pkFileName, pkData);
            FileUtils.writeFile(skFileName, skData);
        }

        try {
            // A newly generated key also goes through this step, decrypting what was just
            // encrypted. A different PIN gives a different main key, so the stored bytes do not
            // decrypt to the original key.
            skData = cipher.decrypt(skData);
        } catch (Exception e) {
            throw new RuntimeException("解密PIN码保护的私钥错误", e);
        }
        this.privateKey = new PrivateKey(skData);
        this.publicKey = new PublicKey(pkData);
        // Called only after both keys are assigned, since the create methods read them.
        this.register();
    }

    @Override
    public RandomGenerator createRandomGenerator() {
        return new SoftRandomGenerator();
    }

    @Override
    public String getDigestAlgOid() {
        return GMObjectIdentifiers.sm3.getId();
    }

    @Override
    public String getDigestAlgName() {
        return "SM3";
    }

    @Override
    public AbstractDigest createDigest() {
        return new Sm3Digest();
    }

    @Override
    public String getSignerAlgOid() {
        return GMObjectIdentifiers.sm2sign_with_sm3.getId();
    }

    @Override
    public String getAsyncEncryptionAlgOid() {
        return GMObjectIdentifiers.sm2encrypt.getId();
    }

    @Override
    public String getSignerAlgName() {
        return "SM2";
    }

    @Override
    public AbstractSigner createSigner() {
        return new Sm2Signer(this.publicKey, this.privateKey);
    }

    @Override
    public AbstractBlockCipher createBlockCipher() {
        return new Sm4BlockCipher(this.mainKey);
    }

    @Override
    public AbstractAsymmetricBlockCipher createAsymmetricBlockCipher() {
        return new Sm2BlockCipher(this.publicKey, this.privateKey);
    }

    @Override
    public KeyPairGenerator createKeyPairGenerator() {
        return new Sm2KeyGenerator();
    }

    @Override
    public AbstractAgreement createAgreement() {
        return new Sm2Agreement(this.publicKey, this.privateKey);
    }

    @Override
    public AbstractMac createMac() {
        return new Sha1HMac();
    }

    @Override
    public String getBlockCipherAlgOid() {
        return GMObjectIdentifiers.sms4_ecb.getId();
    }

    @Override
    public String getKeyPairOid() {
        return X9ObjectIdentifiers.id_ecPublicKey.getId();
    }

    @Override
    public void close() {

    }
}

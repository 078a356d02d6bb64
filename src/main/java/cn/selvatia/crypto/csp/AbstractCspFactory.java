/*
 * Keeps process-wide static registries that map algorithm OID strings to factory instances, with
 * one map each for signers, digests, block ciphers and key-pair generators. Callers use these maps
 * to look up algorithm names or to create primitives by OID. A subclass calls register() to add
 * itself under its OIDs and to write its digest and signature OIDs into lookup tables inside
 * Bouncy Castle classes. Looking up an unregistered OID throws RuntimeException. clear() closes
 * the factories in the signer map and then empties all four maps.
 */
package cn.selvatia.crypto.csp;

import cn.selvatia.core.util.ObjectUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.tsp.TSPUtil;

public abstract class AbstractCspFactory implements Closeable {

    /**
     * register() stores each factory here twice, under its signer OID and under its key-pair OID.
     */
    private static HashMap<String, AbstractCspFactory> signerFactory = new HashMap<>();
    private static HashMap<String, AbstractCspFactory> digestFactory = new HashMap<>();
    private static HashMap<String, AbstractCspFactory> blockCipherFactory = new HashMap<>();
    private static HashMap<String, AbstractCspFactory> keyPairGeneratorFactory = new HashMap<>();

    public static String findDigestAlgName(String algOid) {
        AbstractCspFactory factory = digestFactory.get(algOid);
        if (Objects.isNull(factory)) {
            throw new RuntimeException("未注册的算法：" + algOid);
        }
        return factory.getDigestAlgName();
    }

    public static String findSignerAlgName(String algOid) {
        AbstractCspFactory factory = signerFactory.get(algOid);
        if (Objects.isNull(factory)) {
            throw new RuntimeException("未注册的算法：" + algOid);
        }
        return factory.getSignerAlgName();
    }

    public static AbstractSigner getSigner(String oid) {
        AbstractCspFactory factory = signerFactory.get(oid);
        if (factory == null) {
            throw new RuntimeException("算法为" + oid + "的签名器没有注册");
        }
        return factory.createSigner();
    }

    public static AbstractDigest getDigest(String oid) {
        AbstractCspFactory factory = digestFactory.get(oid);
        if (factory == null) {
            throw new RuntimeException("算法为" + oid + "的数据摘要器没有注册");
        }
        return factory.createDigest();
    }

    public static AbstractBlockCipher getBlockCipher(String oid) {
        AbstractCspFactory factory = blockCipherFactory.get(oid);
        if (factory == null) {
            throw new RuntimeException("算法为" + oid + "的对称加密器没有注册");
        }
        return factory.createBlockCipher();
    }

    public static KeyPairGenerator getKeyPairGenerator(String oid) {
        AbstractCspFactory factory = keyPairGeneratorFactory.get(oid);
        if (factory == null) {
            throw new RuntimeException("算法为" + oid + "的密钥对产生器没有注册");
        }
        return factory.createKeyPairGenerator();
    }

    /**
     * Only entries of the signer map are closed, once per key, so a factory stored under both of
     * its OIDs is closed twice. The first close that fails throws before any map is cleared.
     */
    public static void clear() {
        signerFactory.forEach((key, value) -> {
            try {
                value.close();
            } catch (Exception e) {
                throw new RuntimeException("释放CspFactory错误", e);
            }
        });
        signerFactory.clear();
        digestFactory.clear();
        blockCipherFactory.clear();
        keyPairGeneratorFactory.clear();
    }

    /**
     * Fetches the map held in the named field of clazz through ObjectUtils.getValue. A key that is
     * already present is left untouched, so an existing Bouncy Castle entry wins over this
     * registration.
     */
    private void registerMap(Class<?> clazz, String field, Object key, Object value) {
        Map map = (Map) ObjectUtils.getValue(clazz, field);
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * Entries in this class's own maps are overwritten by HashMap.put, so the last factory
     * registered for an OID wins.
     */
    protected void register() {
        signerFactory.put(getSignerAlgOid(), this);
        signerFactory.put(getKeyPairOid(), this);
        digestFactory.put(getDigestAlgOid(), this);
        blockCipherFactory.put(getBlockCipherAlgOid(), this);
        keyPairGeneratorFactory.put(getKeyPairOid(), this);
        // 注册进Bouncy Castle
        ASN1ObjectIdentifier signerOid = new ASN1ObjectIdentifier(getSignerAlgOid());
        ASN1ObjectIdentifier digestOid = new ASN1ObjectIdentifier(getDigestAlgOid());
        // Tells DefaultDigestAlgorithmIdentifierFinder which digest goes with this signature OID.
        registerMap(DefaultDigestAlgorithmIdentifierFinder.class, "digestOids", signerOid, digestOid);
        // A digest is created only to read its output size, and try-with-resources closes it
        // afterwards. The size is stored under the digest OID string.
        try (AbstractDigest digest = createDigest()) {
            registerMap(TSPUtil.class, "digestLengths", getDigestAlgOid(), digest.getDigestSize());
        } catch (IOException e) {
            throw new RuntimeException("创建摘要器失败", e);
        }
        // The key joins the two OIDs with "WITH"; for digest OID "1.2" and signer OID "1.3" it is
        // "1.2WITH1.3".
        String signOid = getDigestAlgOid() + "WITH" + getSignerAlgOid();
        registerMap(DefaultSignatureAlgorithmIdentifierFinder.class, "algorithms", signOid, signerOid);
    }

    public abstract RandomGenerator createRandomGenerator();

    public abstract String getSignerAlgOid();

    public abstract String getAsyncEncryptionAlgOid();

    public abstract String getSignerAlgName();

    public abstract String getDigestAlgOid();

    public abstract String getDigestAlgName();

    public abstract String getBlockCipherAlgOid();

    public abstract String getKeyPairOid();

    public abstract AbstractDigest createDigest();

    public abstract AbstractSigner createSigner();

    public abstract AbstractBlockCipher createBlockCipher();

    public abstract AbstractAsymmetricBlockCipher createAsymmetricBlockCipher();

    public abstract KeyPairGenerator createKeyPairGenerator();

    public abstract AbstractAgreement createAgreement();

    public abstract AbstractMac createMac();

    /**
     * 创建数字信封。
     * 
     * @return 数字信封
     */
    public Envelope createEnvelope() {
        // Each envelope gets its own block cipher, asymmetric cipher and random generator from
        // this factory's create methods, and closing the envelope closes all three.
        return new Envelope(createBlockCipher(), createAsymmetricBlockCipher(), createRandomGenerator());
    }
}

/*
 * Adds and strips PKCS7 padding, where every pad byte holds the pad length.
 */
package cn.selvatia.crypto.core.util;

import java.util.Arrays;

/**
 * <p>描述： 分组加密的PKCS7填充工具类</p>
 * 
 */
public class ByteUtils {
    /**
     * <p>描述： PKCS7填充，总是填充1到blockSize个字节</p>
     * @param data 源数据
     * @param blockSize 分组长度
     */
    public static byte[] pkcs7Padding(byte[] data, int blockSize){
        // With blockSize 16, a 20-byte input gives 16 - 4 = 12 pad bytes. A 32-byte input gives a
        // whole extra block of 16, and an empty input gives 16.
        int padding = blockSize - data.length % blockSize;
        byte[] result = Arrays.copyOf(data, data.length + padding);
        Arrays.fill(result, data.length, result.length, (byte) padding);
        return result;
    }
    
    /**
     * <p>描述： 去除PKCS7填充</p>
     * @param data 填充后的数据
     */
    public static byte[] pkcs7Unpadding(byte[] data){
        // The last byte is read unsigned. Empty input, a zero pad value or a pad longer than the
        // data is rejected, and so is any mismatched pad byte.
        int padding = data.length == 0 ? 0 : data[data.length - 1] & 0xff;
        if(padding == 0 || padding > data.length) throw new RuntimeException("PKCS7填充数据错误");
        for(int i = data.length - padding; i < data.length; i++){
            if(data[i] != (byte) padding) throw new RuntimeException("PKCS7填充数据错误");
        }
        return Arrays.copyOf(data, data.length - padding);
    }
}

package cn.selvatia.core.util;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

/**
 * <p>描述： 字节数组工具类</p>
 * 
 */
public class ByteUtils {
    /**
     * <p>描述： 将UUID转为16字节数组，高64位在前</p>
     * @param uuid UUID
     */
    public static byte[] fromUUID(UUID uuid){
        // Big-endian: the most significant half fills bytes 0 to 7 and the least significant half
        // fills bytes 8 to 15.
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
            .putLong(uuid.getLeastSignificantBits()).array();
    }
    
    /**
     * <p>描述： 复制数组的前length个字节</p>
     * @param data 源数据
     * @param length 复制的长度
     */
    public static byte[] duplicate(byte[] data, int length){
        // A length above data.length pads with zero bytes, and a shorter one truncates.
        return Arrays.copyOf(data, length);
    }
    
    /**
     * <p>描述： 比较两个数组的内容是否相同</p>
     */
    public static boolean compare(byte[] data1, byte[] data2){
        return Arrays.equals(data1, data2);
    }
}

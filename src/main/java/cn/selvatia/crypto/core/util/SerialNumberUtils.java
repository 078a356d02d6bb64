/*
 * Creates random non-negative certificate serial numbers from random UUIDs and formats them as
 * hexadecimal.
 */
package cn.selvatia.crypto.core.util;

import cn.selvatia.core.util.ByteUtils;

import java.math.BigInteger;
import java.util.UUID;

/**
 * <p>描述： 序列号工具</p>
 * 
 */
public class SerialNumberUtils {
    /**
     * <p>描述： 创建一个非负的序列号</p>     
     */
    public static BigInteger create(){
        BigInteger serialNumber = BigInteger.valueOf(-1L);
        
        // 序列号不能为负数
        while(serialNumber.compareTo(BigInteger.ZERO) < 0) 
            //将UUID转为大整数
            serialNumber = new BigInteger(ByteUtils.fromUUID(UUID.randomUUID()));

        return serialNumber;
    }
    
    /**
     * <p>描述： 获取序列号字符串</p>
     * @param serialNumber 序列号
     * @return 16进制字符串
     */
    public static String toString(BigInteger serialNumber){
        // For example, 255 gives "ff".
        return serialNumber.toString(16);
    }    
}

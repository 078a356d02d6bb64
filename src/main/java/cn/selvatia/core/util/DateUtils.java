/*
 * Converts between LocalDateTime and Date through the JVM's default time zone, so the same Date
 * gives different wall-clock values on hosts set to different zones.
 */
package cn.selvatia.core.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * <p>描述： 日期工具类，按系统时区转换</p>
 * 
 */
public class DateUtils {
    /**
     * <p>描述： LocalDateTime转为Date</p>
     */
    public static Date toDate(LocalDateTime time){
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
    
    /**
     * <p>描述： Date转为LocalDateTime</p>
     */
    public static LocalDateTime toLocalDateTime(Date date){
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}

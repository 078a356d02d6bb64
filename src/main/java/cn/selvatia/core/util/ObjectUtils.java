/*
 * Reads a static field by reflection, private ones included, and wraps every failure in a
 * RuntimeException naming the class and field.
 */
package cn.selvatia.core.util;

import java.lang.reflect.Field;

/**
 * <p>描述： 对象反射工具类</p>
 * 
 */
public class ObjectUtils {
    /**
     * <p>描述： 读取类的静态属性值，私有属性也可读取</p>
     * @param clazz 类
     * @param field 属性名
     */
    public static Object getValue(Class<?> clazz, String field){
        try {
            Field declaredField = clazz.getDeclaredField(field);
            declaredField.setAccessible(true);
            // Passing null works only for static fields; for an instance field get throws
            // NullPointerException, which is then wrapped.
            return declaredField.get(null);
        } catch (Exception e) {
            throw new RuntimeException("读取" + clazz.getName() + "的属性" + field + "错误", e);
        }
    }
}

/*
 * Reads and writes whole files as byte arrays and turns any IOException into a RuntimeException
 * that names the file.
 */
package cn.selvatia.core.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * <p>描述： 文件工具类</p>
 * 
 */
public class FileUtils {
    /**
     * <p>描述： 读取文件内容</p>
     * @param fileName 文件名
     * @return 文件内容，文件不存在则为null
     */
    public static byte[] readFile(String fileName){
        Path path = Paths.get(fileName);
        // isRegularFile is false both for a missing path and for a directory, so both give null;
        // an existing file that can't be read still throws.
        if(!Files.isRegularFile(path)) return null;
        try {
            return Files.readAllBytes(path);
        } catch (IOException e) {
            throw new RuntimeException("读取文件错误：" + fileName, e);
        }
    }
    
    /**
     * <p>描述： 写入文件内容，已有文件被覆盖</p>
     * @param fileName 文件名
     * @param data 文件内容
     */
    public static void writeFile(String fileName, byte[] data){
        try {
            // With no open options, Files.write creates the file or truncates an existing one.
            Files.write(Paths.get(fileName), data);
        } catch (IOException e) {
            throw new RuntimeException("写入文件错误：" + fileName, e);
        }
    }
}

/*
 * Static helpers for uploaded file names: a case-insensitive check for four image endings, and a
 * new base name that keeps the old extension; fileName must not be null.
 */
package site.obvoro.common.my.utils;

import java.util.List;
import java.util.Locale;

/**
 * 上传文件名的辅助：判断是否为图片，以新名称替换文件名而保留其扩展名
 */
public class FileUtils {
    private static final List<String> images = List.of(".jpg", ".png", ".jpeg", ".gif");

    public static boolean isImage(String fileName) {
        return images.stream().anyMatch(fileName.toLowerCase(Locale.ROOT)::endsWith);
    }

    /**
     * 例如 rename("a.png", "b") 得到 "b.png"，没有扩展名时即为新名称
     */
    public static String rename(String fileName, String newName) {
        int index = fileName.lastIndexOf('.');
        // Cuts at the last dot only, so rename("a.b.png", "c") gives "c.png".
        return index < 0 ? newName : newName + fileName.substring(index);
    }

}

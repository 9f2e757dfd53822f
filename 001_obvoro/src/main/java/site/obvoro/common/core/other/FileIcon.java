/*
 * Maps a stored file path to what a page shows for it. Picture files get their own address, and
 * other files get a type icon chosen by extension. Both tables are static and are filled once when
 * the class loads.
 */
package site.obvoro.common.core.other;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.ImageConfig;

public class FileIcon {
    /**
     * Insertion order matters: the empty key is last and matches every path through endsWith, so
     * it only wins when no real extension matched.
     */
    public final static Map<String, String> suffies = new LinkedHashMap<>();
    public final static List<String> images;
    static {
        suffies.put(".pdf", ImageConfig.PDF());
        suffies.put(".doc", ImageConfig.WORD());
        suffies.put(".docx", ImageConfig.WORD());
        suffies.put(".csv", ImageConfig.EXCEL());
        suffies.put(".xls", ImageConfig.EXCEL());
        suffies.put(".xlsx", ImageConfig.EXCEL());
        suffies.put(".ppt", ImageConfig.PPT());
        suffies.put(".pptx", ImageConfig.PPT());
        suffies.put(".txt", ImageConfig.TXT());
        suffies.put("", ImageConfig.OTHER());

        images = new ArrayList<>();
        images.add(".jpg");
        images.add(".png");
        images.add(".jpeg");
        images.add(".gif");
    }

    public static boolean isImage(String ossPath) {
        // Matching is case-sensitive, so a path ending in .JPG is not treated as an image.
        return images.stream().anyMatch(ossPath::endsWith);
    }

    // 图片返回其地址，其它文件返回对应类型的图标
    public static String getIcon(String ossPath) {
        if (isImage(ossPath)) {
            // Full http or https addresses are returned unchanged; other paths are resolved
            // through ObvoroOss.
            if (ossPath.startsWith("http"))
                return ossPath;
            return ObvoroOss.getCommonFile(ossPath);
        }

        // For example, report.docx matches .docx and not .doc, since the test is endsWith. Unknown
        // names fall to the empty key and its OTHER icon.
        String suffix = suffies.keySet().stream().filter(ossPath::endsWith)
                .findFirst().orElse("");
        return suffies.get(suffix);
    }

    public static void main(String[] args) {
        String ossPaht = "https://oss.example/123.png";
        System.out.println(getIcon(ossPaht));
    }
}

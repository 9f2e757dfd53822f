/*
 * Maps a file path to an icon URL. An image path is its own icon: a full http link is returned as
 * it is, and any other path is resolved through ObvoroOss. Other paths are matched by suffix
 * against a table that is filled from ImageConfig on first use. Matching lowercases the path, so
 * "Report.PDF" gets the PDF icon.
 */
package site.obvoro.common.my.forms.ui.utils;

import cn.cerc.db.core.SpringBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.services.ObvoroOss;

public class FileIcon {

    /**
     * Insertion order matters here. The empty key is added last, and every string ends with "", so
     * it only wins when no listed suffix matches.
     */
    public static final Map<String, String> suffies = new LinkedHashMap<>();

    private static void init() { // 按文件后缀登记对应的图标，空后缀为其它类型
        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
        suffies.put(".pdf", imageConfig.PDF());
        suffies.put(".doc", imageConfig.WORD());
        suffies.put(".docx", imageConfig.WORD());
        suffies.put(".csv", imageConfig.EXCEL());
        suffies.put(".xls", imageConfig.EXCEL());
        suffies.put(".xlsx", imageConfig.EXCEL());
        suffies.put(".ppt", imageConfig.PPT());
        suffies.put(".pptx", imageConfig.PPT());
        suffies.put(".txt", imageConfig.TXT());
        suffies.put("", imageConfig.OTHER());
    }

    public static final List<String> images = new ArrayList<>();

    static {
        images.add(".jpg");
        images.add(".png");
        images.add(".jpeg");
        images.add(".gif");
    }

    public static boolean isImage(String ossPath) {
        // A null path throws NullPointerException. "photo.JPEG" counts as an image because the
        // path is lowercased before the check.
        return images.stream().anyMatch(ext -> ossPath.toLowerCase().endsWith(ext));
    }

    public static String getIcon(String ossPath) {
        if (isImage(ossPath)) {
            if (ossPath.startsWith("http")) {
                return ossPath;
            }
            ObvoroOss obvoroOss = SpringBean.get(ObvoroOss.class);
            return obvoroOss.getCommonFile(ossPath);
        } else {
            synchronized (suffies) {
                // The table is filled on the first non-image lookup, so the ImageConfig bean is
                // only fetched from Spring then. The size check under the lock stops synchronized
                // callers from running init twice.
                if (suffies.size() == 0) {
                    init();
                }
            }
            // Example: "doc/plan.txt" matches ".txt", while "data.zip" matches only "" and gets
            // the OTHER icon.
            String suffix = suffies.keySet().stream().filter(ext -> ossPath.toLowerCase().endsWith(ext)).findFirst().orElse("");
            return suffies.get(suffix);
        }
    }

    public static void main(String[] args) {
        String ossPaht = "https://files.example/123.png";
        System.out.println(FileIcon.getIcon(ossPaht));
    }
}

package site.obvoro.common.my.services;

import cn.cerc.db.core.Lang;

import org.springframework.stereotype.Component;

/**
 * The addresses of the static files (scripts, styles, images) on the static file host, as a bean;
 * the paths and versions are those of site.obvoro.common.core.ObvoroOss.
 */
@Component
public class ObvoroOss {

    /** 通用的品类资料文件 */
    public String getCommonFile(String filename) {
        return site.obvoro.common.core.ObvoroOss.getCommonFile(filename);
    }

    /** 通用的页面资料文件 */
    public String getSummerCommonFile(String fileName) {
        return site.obvoro.common.core.ObvoroOss.getSummerCommonFile(fileName);
    }

    /** 产品资料文件 */
    public String getProductFile(String filename) {
        return site.obvoro.common.core.ObvoroOss.getProductFile(filename);
    }

    /** 行业资料文件 */
    public String getOriginalFile(String filename) {
        return site.obvoro.common.core.ObvoroOss.getOriginalFile(filename);
    }

    /** oss静态服务器地址 */
    public String host() {
        return site.obvoro.common.core.ObvoroOss.host();
    }

    /**
     * The variant of the file for the language of the user: the file itself in Chinese, else the
     * file under the folder of the language (e.g. en/images/a.png).
     */
    public static String getLangFile(String filename) {
        if (Lang.isLanguageCN())
            return filename;
        return Lang.id() + "/" + filename;
    }
}

/*
 * Builds the full addresses of two font files by prefixing the host of the ObvoroOss bean, fetched
 * from Spring on each call, to fixed paths under resources or source.
 */
package site.obvoro.common.my.forms.ui.config;

import cn.cerc.db.core.SpringBean;

import site.obvoro.common.my.services.ObvoroOss;

public class FontConfig {
    
    public static final String Alibaba_PuHuiTi() {
        ObvoroOss obvoroOss = SpringBean.get(ObvoroOss.class);
        return obvoroOss.host() + "/resources/font/Alibaba-PuHuiTi-Regular.ttf";
    }
    public static final String FangZheng_FangSongTi() {
        ObvoroOss obvoroOss = SpringBean.get(ObvoroOss.class);
        return obvoroOss.host() + "/source/font/FangZhengFangSongJianTi.ttf";
    }
}

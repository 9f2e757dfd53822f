/*
 * Returns the location of the minified echarts script by asking the Spring ObvoroOss bean for a
 * common file.
 */
package site.obvoro.common.my.forms.ui.config;

import cn.cerc.db.core.SpringBean;

import site.obvoro.common.my.services.ObvoroOss;

public class VenderJSConfig {

    public static String getEchartsOnline() {
        return SpringBean.get(ObvoroOss.class).getCommonFile("js/echarts/echarts.min.js");
    }
}

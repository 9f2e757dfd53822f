/*
 * Resolves the shared ECharts script path through ObvoroOss.getCommonFile.
 */
package site.obvoro.common.core;

public class VenderJSConfig {

    public static String getEchartsOnline() {
        return ObvoroOss.getCommonFile("js/echarts/echarts.min.js");
    }

}

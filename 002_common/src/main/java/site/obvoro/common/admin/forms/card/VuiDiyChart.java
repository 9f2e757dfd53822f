/*
 * Base class for the dashboard cards in this package. On message type 4 with a UIPage payload, it
 * adds the shared chart stylesheet and script, plus an extra PC stylesheet when the page is not a
 * phone page.
 */
package site.obvoro.common.admin.forms.card;

import cn.cerc.ui.ssr.chart.VuiAbstractChart;

import site.obvoro.common.my.forms.ui.page.UIPage;

public class VuiDiyChart extends VuiAbstractChart {

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);

        switch (msgType) {
            case 4:
                if (msgData instanceof UIPage) {
                    UIPage page = (UIPage) msgData;
                    page.addCssFile("css/chart/diyChart.css");
                    page.addScriptFile("js/chart/diyChart.js");
                    if (!page.isPhone()) {
                        page.addCssFile("css/chart/diyChart-pc.css");
                    }
                }
                break;
        }
    }
}

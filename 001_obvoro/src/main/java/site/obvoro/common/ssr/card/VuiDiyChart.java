/*
 * Base card class that, after the superclass handling, adds the shared chart stylesheet and script
 * to a UIPage payload, plus a desktop stylesheet when the page is not a phone; the shown
 * subclasses call super.onMessage first to keep this.
 */
package site.obvoro.common.ssr.card;

import cn.cerc.ui.ssr.chart.VuiAbstractChart;

import site.obvoro.common.ui.page.UIPage;

public class VuiDiyChart extends VuiAbstractChart {

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        super.onMessage(sender, msgType, msgData, targetId);
        switch (msgType) {
            case 4:
                if (msgData instanceof UIPage) {
                    UIPage page = ((UIPage) msgData);
                    page.addCssFile("css/chart/diyChart.css");
                    if (!page.isPhone()) {
                        page.addCssFile("css/chart/diyChart-pc.css");
                    }
                    page.addScriptFile("js/chart/diyChart.js");
                }
                break;
            default:
                break;
        }
    }
}

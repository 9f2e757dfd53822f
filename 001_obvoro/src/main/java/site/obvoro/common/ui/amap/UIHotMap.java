/*
 * Renders a map container and queues the AMap library, helper scripts and map script on the owning
 * page. The constructor adds the script files. setPosition adds the code that builds the map and
 * passes it, with loadUrl, to markerGroup. output writes the div whose getId value ties the
 * generated script to the element, followed by its CSS. The map is only created if setPosition is
 * called. The kanban flag only changes which sizing rules are written at output time.
 */
package site.obvoro.common.ui.amap;

import cn.cerc.local.amap.AMapConfig;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.my.forms.ui.page.UIPage;

public class UIHotMap extends UIComponent {

    /**
     * Page that receives the script files and script code; the map itself is built by this script,
     * not by output.
     */
    private final UIPage jspPage;
    private boolean kanban = false;
    /**
     * Read through this inside the queued lambda, so its value is taken when that lambda runs, not
     * when setPosition is called.
     */
    private String loadUrl;

    /**
     * 热力图组件
     *
     * @param jspPage 页面对象
     * @param owner   所有者
     * @param url     数据来源地址,包含经纬度信息
     */
    public UIHotMap(UIPage jspPage, UIComponent owner, String url) {
        super(owner);
        this.jspPage = jspPage;
        this.loadUrl = url;
        init();
    }

    private void init() {
        //引入高德地图
        String amap = String.format("https://webapi.amap.com/maps?v=%s&key=%s",
                "1.4.15", AMapConfig.Web_Api_Key);
        jspPage.addScriptFile(amap);
        jspPage.addScriptFile("js/map/es5.min.js");
        jspPage.addScriptFile("js/map/addToolbar.js");
    }

    public void setPosition(String position) {
        // Declares map on its own; the queued code below only assigns it.
        jspPage.addScriptFunction(html -> html.println("var map;"));
        jspPage.addScriptCode(html -> {
            html.println("map = new AMap.Map('%s', {", this.getId());
            html.println("    resizeEnable: true,");
            html.println("    zoom:5,");
            // position is inserted verbatim between brackets, so it must already be a lng,lat
            // pair: "116.39,39.9" yields center: [116.39,39.9].
            html.println("    center: [%s],", position);
            html.println("    mapStyle: 'amap://styles/blue'"); //地图显示主题
            html.println("});");
            // markerGroup is not defined in this class; it receives the map object and the data
            // address as a quoted string.
            html.println("markerGroup(map,'%s');", loadUrl);
        });
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div id='%s' class='UIMap container'></div>", this.getId());
        cssStyle(html);
    }

    private void cssStyle(HtmlWriter html) {
        html.println("<style>");
        html.println(".UIMap {");
        // Kanban mode makes the map take the remaining height of a flex parent (height 0 with flex
        // 1) and keeps a 2vh margin around it. Otherwise it fills its container.
        if (kanban) {
            html.println("    width: calc(100% - 4vh);");
            html.println("    height: 0;");
            html.println("    flex: 1;");
            html.println("    margin: 2vh auto;");
        } else {
            html.println("    width: 100%;");
            html.println("    height: 100%;");
            html.println("    margin: 0 auto;");
        }
        html.println("}");
        html.println(".amap-icon img {");
        html.println("width: 100%;");
        html.println("}");
        html.println(".amap-logo {");
        html.println("display:none !important;");
        html.println("}");
        html.println(".amap-copyright {");
        html.println("display:none !important;");
        html.println("}");
        html.println("</style>");
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public boolean isKanban() {
        return kanban;
    }

    /**
     * 是否大屏的看板
     *
     * @param kanban true:大屏
     * @return UIHotMap 对象
     */
    public UIHotMap setKanban(boolean kanban) {
        this.kanban = kanban;
        return this;
    }

}

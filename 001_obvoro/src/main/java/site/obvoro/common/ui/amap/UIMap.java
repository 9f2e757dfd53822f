/*
 * Shows one coordinate on an AMap with a custom icon marker. The constructors queue the map
 * scripts and read the icon path from ImageConfig. setPosition queues script that centres the map
 * on the coordinate and places a 30x30 marker there. output writes the target div and the CSS.
 * Without setPosition no map script is emitted. The height defaults to 20em and can be changed
 * with setAMapHeight before output.
 */
package site.obvoro.common.ui.amap;

import cn.cerc.db.core.SpringBean;
import cn.cerc.local.amap.AMapConfig;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.page.UIPage;

public class UIMap extends UIComponent {

    private final UIPage jspPage;
    private String icon;
    private int height;

    public UIMap(UIPage jspPage) {
        // With only a page given, the component is attached to the page's content area.
        super(jspPage.getContent());
        this.jspPage = jspPage;
        init();
    }

    public UIMap(UIComponent owner, UIPage jspPage) {
        super(owner);
        this.jspPage = jspPage;
        init();
    }

    private void init() {
        //引入高德地图
        String amap = String.format("https://webapi.amap.com/maps?v=%s&key=%s",
                "1.4.15", AMapConfig.Web_Api_Key);
        jspPage.addScriptFile(amap);
        jspPage.addScriptFile("https://cache.amap.com/lbs/static/es5.min.js");
        jspPage.addScriptFile("https://cache.amap.com/lbs/static/addToolbar.js");
        // The icon path comes from the ImageConfig bean, so a Spring context must be available
        // when the component is built.
        icon = SpringBean.get(ImageConfig.class).MapPoint();
        height = 20;
    }

    public void setPosition(String position) {
        jspPage.addScriptFunction(html -> html.println("var map;"));
        jspPage.addScriptCode(html -> {
            html.println("map = new AMap.Map('%s', {", this.getId());
            html.println("    resizeEnable: true,");
            html.println("    zoom:14,");
            // The same lng,lat text is used as map centre and marker position: "120.1,30.2" gives
            // center: [120.1,30.2].
            html.println("    center: [%s]", position);
            html.println("}); ");
            // 创建一个 Marker 实例：
            html.println("new AMap.Marker({");
            html.println("    map: map,");
            html.println("    position: [%s],", position);
            html.println("    icon: new AMap.Icon({");
            html.println("        size: new AMap.Size(30, 30),  //图标大小");
            // Icon path read in init, written as a quoted script string.
            html.println("        image: '%s',", icon);
            html.println("        imageOffset: new AMap.Pixel(0, 0)");
            html.println("    })");
            // 将 Marker 添加到地图
            html.println("});");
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
        // This println formats its arguments, so "%%" is needed to print a single percent sign.
        html.println("    width: 100%%;");
        // Height is in em: the default 20 gives height: 20em.
        html.println("    height: %dem;", height);
        html.println("    margin: 0 auto;");
        html.println("}");
        html.println(".amap-icon img {");
        html.println("    width: 100%;");
        html.println("}");
        html.println(".amap-logo {");//Amap.Logo
        html.println("    z-index:1;");
        html.println("}");
        html.println(".amap-copyright {");//Amap.Copyright
        html.println("    z-index:1;");
        html.println("}");
        html.println("</style>");
    }

    public void setAMapHeight(int height) {
        this.height = height;
    }

}

/*
 * Lets a user pick a point on an AMap, by clicking or by choosing a keyword suggestion, and writes
 * the result into inputs with ids LngLat_ and Address_. The constructors load the library with the
 * Geocoder and AutoComplete plugins. loadMap queues global variables plus the script that builds
 * the map, optionally marks a starting point, and binds the click and suggestion handlers. output
 * writes the map div and the tipinput box that the suggestion handler is bound to. LngLat_ and
 * Address_ are not written here and must exist elsewhere on the page. Each new pick removes the
 * earlier markers, so the markers list holds the previous pick.
 */
package site.obvoro.common.ui.amap;

import cn.cerc.local.amap.AMapConfig;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.my.forms.ui.page.UIPage;

public class UIMapSearch extends UIComponent {

    /**
     * Appended to the library URL as its plugin parameter.
     */
    private static final String plugin = "AMap.Geocoder,AMap.AutoComplete";
    private UIPage jspPage;
    /**
     * Map height in em; init sets 20.
     */
    private int height;

    public UIMapSearch(UIPage jspPage) {
        super(jspPage.getContent());
        this.jspPage = jspPage;
        init();
    }

    public UIMapSearch(UIPage jspPage, UIComponent owner) {
        super(owner);
        this.jspPage = jspPage;
        init();
    }

    private void init() {
        //引入高德地图
        String amap = String.format("https://webapi.amap.com/maps?v=%s&key=%s&plugin=%s",
                "1.4.15", AMapConfig.Web_Api_Key, plugin);
        jspPage.addScriptFile(amap);
        jspPage.addScriptFile("https://cache.amap.com/lbs/static/addToolbar.js");
        height = 20;
    }

    public void loadMap(String position) {
        jspPage.addScriptFunction(html -> {
            // Globals shared by the click and select handlers. markers lists what is on the map so
            // the next pick can remove it.
            html.println("var map;");
            html.println("var marker;");
            html.println("var lnglat");
            html.println("var markers = [];");
        });
        jspPage.addScriptCode(html -> {
            html.println("map = new AMap.Map('%s', {", this.getId());
            html.println("    resizeEnable: true,");
            html.println("    zoom:14,");
            // A null or empty position leaves out the centre option, so the map opens without an
            // explicit centre.
            if (position != null && !"".equals(position)) {
                html.println("center:[%s]", position);
            }
            html.println("}); ");

            //初始定位到指定点
            if (position != null && !"".equals(position)) {
                // Only with a position is a starting marker placed. It is pushed into markers so
                // that the first click or selection removes it.
                html.println("marker = new AMap.Marker({");
                html.println("    map: map,");
                html.println("    position: [%s],", position);
                html.println("});");
                html.println("markers.push(marker);");
            }

            // 绑定点击事件
            html.println("var clickEventListener = map.on('click', function(e) {");
            // A click clears the current markers, adds one at the clicked point and writes
            // "lng,lat" into LngLat_: a click at 120.15,30.28 stores "120.15,30.28".
            html.println("  if(markers.length > 0){");
            html.println("      map.remove(markers);");
            html.println("  }");
            html.println("  marker = new AMap.Marker({");
            html.println("    map: map,");
            html.println("    position: [e.lnglat.getLng(), e.lnglat.getLat()],");
            html.println("  });");
            html.println("  markers.push(marker);");
            html.println("  $('#LngLat_').val(e.lnglat.getLng()+ ',' + e.lnglat.getLat()) ;");
            // 逆向地理编码服务
            html.println("  lnglat = [e.lnglat.getLng(), e.lnglat.getLat()]; //已知点坐标");
            // Reverse geocoding of the clicked point. Address_ is filled and the view refitted
            // only when status is complete and info is OK. Otherwise Address_ keeps its old text
            // while LngLat_ has already changed.
            html.println("  var geocoder = new AMap.Geocoder({");
            html.println("    radius: 1000, ");
            html.println("    extensions: 'all'");
            html.println("  });");
            html.println("  geocoder.getAddress(lnglat, function(status, result) {");
            html.println("    if (status === 'complete' && result.info === 'OK') {");
            html.println("      var address = result.regeocode.formattedAddress;");
            html.println("      $('#Address_').val(address);");
            // 自适应显示标记
            html.println("      map.setFitView();");
            html.println("    }");
            html.println("  });");
            html.println("});");

            // Binds suggestions to the tipinput box written in output; the input option must match
            // that id.
            html.println("AMap.plugin(['AMap.Autocomplete','AMap.PlaceSearch'],function(){");
            //输入提示
            html.println("  var autocomplete = new AMap.Autocomplete({");
            html.println("     input: 'tipinput'");
            html.println("  });");
            html.println("  AMap.event.addListener(autocomplete, 'select', function(e){");
            // 定位到选中的poi
            html.println("    if (e.poi && e.poi.location) {");
            // Suggestions without a location skip this block, leaving markers and fields
            // unchanged.
            html.println("      if(markers.length > 0){");
            html.println("         map.remove(markers);");
            html.println("      }");
            html.println("      map.setCenter(e.poi.location);");
            html.println("      marker = new AMap.Marker({");
            html.println("         map: map,");
            html.println("         position: [e.poi.location.lng, e.poi.location.lat],");
            html.println("      });");
            html.println("      marker.set(map);");
            html.println("      markers.push(marker);");
            // Here LngLat_ gets e.poi.location passed straight to val, not a joined lng,lat string
            // as in the click handler. Address_ joins district and name with no separator.
            html.println("      $('#LngLat_').val(e.poi.location);");
            html.println("      $('#Address_').val(e.poi.district + e.poi.name);");
            html.println("    }");
            html.println("  });");
            html.println("});");
        });
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class='map-box'>");
        html.println("<div id='%s' class='UIMap container'></div>", this.getId());
        // Container for the search box that the Autocomplete in loadMap uses.
        html.println("<div id='myPageTop'>");
        html.println("<input id='tipinput' placeholder='请输入关键字'/>");
        html.println("</div>");
        html.println("</div>");
        cssStyle(html);
    }

    private void cssStyle(HtmlWriter html) {
        html.println("<style>");
        html.println(".UIMap {");
        html.println(" width: 100%%;");
        // Height in em, set by setAMapHeight and 20 by default.
        html.println(" height: %dem;", height);
        html.println(" margin: 0 auto;");
        html.println("}");
        html.println(".amap-icon img {");
        html.println("width: 100%;");
        html.println("}");
        html.println(".amap-logo {");//Amap.Logo
        html.println("z-index:1;");
        html.println("}");
        html.println(".amap-copyright {");//Amap.Copyright
        html.println("z-index:1;");
        html.println("}");
        html.println("</style>");
    }

    public void setAMapHeight(int height) {
        this.height = height;
    }
}

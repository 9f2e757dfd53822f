/*
 * Renders a card with a title bar, an optional link and image, and a body of lines laid out one
 * way for phones and another for desktop. Named lines live in lines, each holding a value and a
 * phone-visibility flag, while lineList holds unnamed values; output reads both. The constructor
 * registers the card's stylesheets on the enclosing UIPage and adds the PC sheet only off phone.
 * Setters return this for chaining.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.page.UIPage;

@LastModified(name = "李明", date = "2023-11-15")
public class UIInfoTableCard extends UIComponent {
    private String title = "";
    private String image = "";//图片链接
    private boolean preview = false;
    private boolean copy = false;

    /**
     * Keyed by line name in insertion order; reusing a name replaces its value but keeps its
     * position.
     */
    private Map<String, LineRecord> lines = new LinkedHashMap<>();
    /**
     * Filled by addLine(name), whose argument is shown as a value. These values appear only on
     * desktop, appended to the value column with no matching name cell.
     */
    private List<String> lineList = new ArrayList<>();

    private UrlRecord url;

    public UIInfoTableCard(UIComponent owner) {
        super(owner);
        // Gives the link a localized default caption; the link itself is written only once a URL
        // is set.
        this.getUrl().setName(Lang.as("内容"));
        // The lookup goes through owner, so owner must be non-null here.
        var uiPage = owner.findOwner(UIPage.class);
        if (uiPage != null) {
            uiPage.addOriginalCssFile("css/ui/UIInfoTableCard.css");
            if (!this.isPhone()) {
                uiPage.addOriginalCssFile("css/ui/UIInfoTableCard_pc.css");
            }
        }
    }

    public UIInfoTableCard addLine(String name) {
        lineList.add(name);
        return this;
    }

    public UIInfoTableCard addLine(String name, String value) {
        // Lines added without a flag are shown on phones.
        addLine(name, value, true);
        return this;
    }

    public UIInfoTableCard addLine(String name, String value, boolean showPhone) {
        LineRecord lineRecord = new LineRecord(value, showPhone);
        lines.put(name, lineRecord);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UIInfoTableCard setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getImage() {
        return image;
    }

    public UIInfoTableCard setImage(String image) {
        this.image = image;
        return this;
    }

    public UrlRecord getUrl() {
        if (url == null) {
            url = new UrlRecord();
        }
        return url;
    }

    public UIInfoTableCard setUrl(UrlRecord url) {
        this.url = url;
        return this;
    }

    public boolean isPreview() {
        return preview;
    }

    public UIInfoTableCard setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    /**
     * Turns on copy buttons for the lineList values in the desktop layout; nothing in this class
     * turns it off again.
     */
    public UIInfoTableCard openCopy(){
        this.copy = true;
        return this;
    }


    @Override
    public void output(HtmlWriter html) {
        html.println("<div class='tableCard'>");
        //抬头
        html.println("<div class='title'>");
        if (!Utils.isEmpty(title)) {
            html.println("<span>%s</span>", title);
        }
        // The link is written only when the URL is non-empty, and its caption comes from the
        // record's name.
        if (!Utils.isEmpty(this.getUrl().getUrl())) {
            html.println("<a href='%s'>%s</a>", this.getUrl().getUrl(), this.getUrl().getName());
        }
        html.println("</div>");

        //内容
        html.println("<div class='cardContent'>");
        if (!Utils.isEmpty(image)) {
            //图片框
            html.println("<div class='imgTable'>");
            // With preview set, the image gets class preview.
            html.println("<img src='%s' %s/>", image, preview ? "class='preview' " : "");
            html.println("</div>");
        }

        // On phones, lines with showPhone false are skipped. When there is an image, only the
        // values are shown beside it; otherwise each line shows its name and value.
        if (isPhone()) {
            //内容框
            html.println("<div %s>", !Utils.isEmpty(image) ? "class='imgRightText'" : "");
            for (String key : lines.keySet()) {
                if (!lines.get(key).showPhone) {
                    continue;
                }
                if (!Utils.isEmpty(image)) {
                    html.println("<div><span>%s</span></div>", lines.get(key).value);
                } else {
                    html.println("<div><span>%s</span><span>%s</span></div>", key, lines.get(key).value);
                }
            }
        } else {
            //桌面端
            html.println("<div class='tableContain'>");
            String nameKey = "", keyValue = "";

            // Builds two parallel strings, e.g. lines A=1 and B=2 give nameKey
            // <span>A</span><span>B</span> and keyValue <span>1</span><span>2</span>.
            for (String key : lines.keySet()) {
                nameKey = nameKey + String.format("<span>%s</span>", key);
                keyValue = keyValue + String.format("<span>%s</span>", lines.get(key).value);
            }
            for(String value : lineList){
                ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
                // With copy on, each value is wrapped together with a copy icon whose mousedown
                // passes the value to copyImageDetail.
                keyValue = keyValue + String.format("<span>%s</span>",copy ? String.format("<span>%s</span><span class='cardCopyImg' onmousedown=\"copyImageDetail('%s')\" title=\"%s\"><img src=\"%s\" /></span>",value,value, Lang.as("点击复制"),imageConfig.COPY_CONTENT()) :value);
            }
            // The name column is written only when there are named lines; the value column is
            // always written.
            if (Utils.isNotEmpty(nameKey)) {
                html.println("<div class='tableNameKey'>");
                html.println(nameKey);
                html.println("</div>");
            }

            html.println("<div class='tableKeyValue'>");
            html.println(keyValue);
            html.println("</div>");
        }
        // Closes the phone text div or the desktop tableContain div; the next two tags close
        // cardContent and tableCard.
        html.println("</div>");

        html.println("</div>");

        html.println("</div>");
        // The base output runs after the card markup.
        super.output(html);
    }

    /**
     * Holds a line's value and whether the phone layout shows it.
     */
    private record LineRecord(String value, boolean showPhone) {
    }
}

/*
 * Renders a card with a title, an optional link, an optional image and a body of lines, laid out
 * differently on phone and desktop. Add calls fill two stores: named lines in a LinkedHashMap,
 * where a repeated name replaces its value, and unnamed values in a list. Output then builds the
 * HTML from them. On phone, each named line flagged showPhone becomes its own div. On desktop, all
 * names go into one block and all values, named then unnamed, into another. The constructor
 * registers the card's stylesheets with the enclosing UIPage.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.ui.page.UIPage;

@LastModified( name="王小明", date="2023-11-15")
public class UIInfoTableCard extends UIComponent {

    private String title = "";
    private String image = "";
    private boolean preview = false; // 图片可点击放大预览
    private boolean copy = false; // 点击复制图标
    private Map<String, LineRecord> lines = new LinkedHashMap<>();
    private List<String> lineList = new ArrayList<>();
    private UrlRecord url;

    public UIInfoTableCard(UIComponent owner) {
        super(owner);
        // getUrl creates the record lazily and gives it a default link text, so callers only need
        // to set the URL; the link is drawn only once that URL is non-empty.
        this.getUrl().setName("内容");

        // owner must be non-null here. Stylesheets are added only when the card sits inside a
        // UIPage, and the extra pc stylesheet only when not on a phone.
        UIPage page = (UIPage) owner.findOwner(UIPage.class);
        if (page != null) {
            page.addOriginalCssFile("css/ui/UIInfoTableCard.css");
            if (!this.isPhone())
                page.addOriginalCssFile("css/ui/UIInfoTableCard_pc.css");
        }
    }

    /**
     * Unnamed values appear only in the desktop layout, after all named values; the phone loop
     * never reads lineList.
     */
    public UIInfoTableCard addLine(String value) {
        lineList.add(value);
        return this;
    }

    /**
     * Named lines added this way are shown on phone by default.
     */
    public UIInfoTableCard addLine(String name, String value) {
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

    /**
     * Lazily creates an empty record, so after setUrl(null) the next call starts a fresh one with
     * no URL.
     */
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
     * Turns on a copy icon, which applies only to unnamed values in the desktop layout.
     */
    public UIInfoTableCard openCopy(){
        this.copy = true;
        return this;
    }
    @Override
    public void output(HtmlWriter html) {
        html.println("<div class='tableCard'>");
        html.println("<div class='title'>");
        if (!Utils.isEmpty(title)) {
            html.println("<span>%s</span>", title);
        }
        if (!Utils.isEmpty(getUrl().getUrl())) {
            html.println("<a href='%s'>%s</a>", getUrl().getUrl(), getUrl().getName());
        }
        html.println("</div>");
        html.println("<div class='cardContent'>");
        if (!Utils.isEmpty(image)) {
            html.println("<div class='imgTable'>");
            // preview only adds class='preview' to the img; the image itself is written unchanged.
            html.println("<img src='%s' %s/>", image, (preview ? "class='preview' " : ""));
            html.println("</div>");
        }
        if (this.isPhone()) {
            html.println("<div %s>", !Utils.isEmpty(image) ? "class='imgRightText'" : "");
            for (String key : lines.keySet()) {
                if (lines.get(key).showPhone) {
                    // With an image present, only the value is shown next to it and the name is
                    // dropped.
                    if (!Utils.isEmpty(image)) {
                        html.println("<div><span>%s</span></div>", lines.get(key).value);
                    } else {
                        html.println("<div><span>%s</span><span>%s</span></div>", key, lines.get(key).value);
                    }
                }
            }
        } else {
            html.println("<div class='tableContain'>");
            String nameKey = "";
            String keyValue = "";
            // Names and values are built in the same pass, so the nth name span lines up with the
            // nth value span. Lines {A:1, B:2} give names A,B and values 1,2; an unnamed value x
            // then adds a third value span with no name.
            for (String key : lines.keySet()) {
                nameKey += String.format("<span>%s</span>", key);
                keyValue += String.format("<span>%s</span>", lines.get(key).value);
            }

            for (String value : lineList) {

                // With copy on, each unnamed value is shown followed by a copy icon whose
                // mousedown passes that same value to copyImageDetail.
                keyValue += String.format("<span>%s</span>",
                        copy ? String.format("<span>%s</span><span class='cardCopyImg' onmousedown=\"copyImageDetail('%s')\" title=\"点击复制\"><img src=\"%s\" /></span>",value, value, ImageConfig.COPY_CONTENT()) : value);
            }
            // The name block is left out when there are no named lines, but the value block is
            // always written, even if empty.
            if (Utils.isNotEmpty(nameKey)) {
                html.println("<div class='tableNameKey'>");
                html.println(nameKey);
                html.println("</div>");
            }
            html.println("<div class='tableKeyValue'>");
            html.println(keyValue);
            html.println("</div>");
        }
        // These three closes end the layout div (phone or tableContain), cardContent and
        // tableCard, in that order.
        html.println("</div>");
        html.println("</div>");
        html.println("</div>");
        // The base output runs only after the card's own markup is complete.
        super.output(html);
    }

    /**
     * Pairs a line's value with whether the phone layout shows it.
     */
    private static record LineRecord(String value, boolean showPhone) {

    }
}

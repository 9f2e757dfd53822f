/*
 * Renders a product card with an image and title header followed by content lists, in the order
 * they were added. The image path passed to init or setImg is resolved through
 * ObvoroOss.getCommonFile at output time, so callers pass the stored path rather than a full URL.
 */
package site.obvoro.common.ui.other;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIUl;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.core.ObvoroOss;

public class UIHardwarePhone extends UIComponent {
    private String img;
    private String title;
    private List<UIUl> list = new ArrayList<>();

    public UIHardwarePhone() {
        this(null);
    }

    public UIHardwarePhone(UIComponent owner) {
        super(owner);
    }

    /**
     * Sets image and title together and returns this so the call can be chained after
     * construction.
     */
    public UIHardwarePhone init(String img, String title) {
        this.img = img;
        this.title = title;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div class='buyList'>");
        {
            html.println("<div>");
            {
                html.print("<img src='%s'>", ObvoroOss.getCommonFile(img));
                html.println("<div>%s</div>", title);
            }
            html.println("</div>");

            // Each added list is written in insertion order after the header block.
            for (UIUl content : list) {
                content.output(html);
            }
        }
        html.print("</div>");
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void addContent(UIUl content) {
        this.list.add(content);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}

/*
 * Renders a clickable row as one anchor with left, centre and right slots. Each slot is a child
 * component that callers fill through its getter. When the left slot is empty it shows an image
 * from ObvoroOss. When the right slot is empty it shows an arrow icon. The centre slot is always
 * written.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.ImageConfig;

public class UIOperateLine extends UIComponent {
    private UIComponent lineLeft, lineCenter, lineRight;
    private String href, imgSrc;

    public UIOperateLine(UIComponent owner) {
        super(owner);
        // The three slots are created at construction, so the getters never return null.
        lineLeft = new UIComponent(this);
        lineCenter = new UIComponent(this);
        lineRight = new UIComponent(this);
    }

    @Override
    public void output(HtmlWriter html) {
        // The component's own CSS class, if any, is added after operateLine.
        html.println("<a href='%s' class='operateLine%s'>", href, Utils.isEmpty(this.getCssClass()) ? "" : " " + this.getCssClass());
        html.println("<div class='operateLeft'>");
        if (lineLeft.getComponents().size() == 0) {
            // The default image is the imgSrc file when set, otherwise menu/<href>.png. For
            // example, href FrmA gives menu/FrmA.png.
            if(Utils.isEmpty(imgSrc)){
                html.println("<img src='%s'>", ObvoroOss.getCommonFile(String.format("menu/%s.png", href)));
            }else{
                html.println("<img src='%s'>", ObvoroOss.getCommonFile(imgSrc));
            }
        } else {
            lineLeft.output(html);
        }
        html.println("</div>");
        html.println("<div class='operateContent'>");
        lineCenter.output(html);
        html.println("</div>");
        html.println("<div class='operateRight'>");
        if (lineRight.getComponents().size() == 0) {
            html.println("<img src='%s' />", ImageConfig.arrow_right());
        } else {
            lineRight.output(html);
        }
        html.println("</div>");
        html.println("</a>");
    }

    public UIComponent getLineLeft() {
        return lineLeft;
    }

    public UIComponent getLineCenter() {
        return lineCenter;
    }

    public UIComponent getLineRight() {
        return lineRight;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }
}

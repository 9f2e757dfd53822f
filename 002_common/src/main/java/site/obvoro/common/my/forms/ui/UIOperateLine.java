/*
 * Renders a tappable row as a link to href, made of three divs: a left icon area, a middle content
 * area and a right arrow area. The constructor creates three empty child containers, and callers
 * fill them through the getters. During output, an empty left or right container is replaced by a
 * default image. setHref and setImgSrc only store values that output reads, so they must be called
 * before rendering.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.services.ObvoroOss;

/**
 * 操作行组件：左侧图标、中间内容、右侧箭头
 */
public class UIOperateLine extends UIComponent {

    // 左侧组件
    private UIComponent lineLeft;
    // 中间组件
    private UIComponent lineCenter;
    // 右侧组件
    private UIComponent lineRight;

    // 跳转的路径
    private String href;
    // 图标路径：放在oss站点（common bucket）下
    private String imgSrc;

    public UIOperateLine(UIComponent owner) {
        super(owner);
        lineLeft = new UIComponent(this);
        lineCenter = new UIComponent(this);
        lineRight = new UIComponent(this);
    }

    @Override
    public void output(HtmlWriter html) {
        // Any extra css class is joined with a leading space, so class "warn" gives
        // class='operateLine warn' and no class gives plain operateLine.
        html.println("<a href='%s' class='operateLine%s'>", href,
                Utils.isEmpty(this.getCssClass()) ? "" : " " + this.getCssClass());
        {
            //左侧部分
            html.println("<div class='operateLeft'>");
            // With no custom left children, the icon comes from the OSS common bucket. When imgSrc
            // is empty the path is built from href, so href "FrmUser" loads menu/FrmUser.png.
            if (lineLeft.getComponents().size() == 0) {
                if (Utils.isEmpty(imgSrc))
                    html.println("<img src='%s'>", SpringBean.get(ObvoroOss.class).getCommonFile(String.format("menu/%s.png", href)));
                else
                    html.println("<img src='%s'>", SpringBean.get(ObvoroOss.class).getCommonFile(imgSrc));
            } else {
                lineLeft.output(html);
            }
            html.println("</div>");
            //中间部分
            html.println("<div class='operateContent'>");
            lineCenter.output(html);
            html.println("</div>");
            //右侧部分
            html.println("<div class='operateRight'>");
            // An empty right container falls back to the configured right-arrow image.
            if (lineRight.getComponents().size() == 0) {
                ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
                html.println("<img src='%s' />", imageConfig.arrow_right());
            } else {
                lineRight.output(html);
            }
            html.println("</div>");
        }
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

/*
 * Renders a page header bar: an optional left link wrapping an icon, a title heading, and an
 * optional right text link, all inside a header section. Callers set the title and left target
 * through one of the setHeader overloads, and configure the right side through the getters, since
 * those return the live child objects. output only reads this state, so the setters and getter
 * changes must happen before rendering.
 */
package site.obvoro.common.ui.other;

import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class BlockHeader extends UIComponent {
    private UISpan title = new UISpan();
    private UIImage leftImage = new UIImage();// 左边图标
    private UrlRecord leftUrl = new UrlRecord();
    private UrlRecord rightUrl = new UrlRecord();
    private UISpan rightText = new UISpan();

    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.print("<header class='block-header'>");
        {
            html.print("<section class='head'>");
            // The left link is written only when the image has a non-empty src; otherwise leftUrl
            // is ignored even if it was set.
            if (leftImage.getSrc() != null && !"".equals(leftImage.getSrc())) {
                html.print("<a href='%s'  class='arrow-left'>", leftUrl.getUrl());
                {
                    leftImage.output(html);
                }
                html.print("</a>");
            }
            html.print("<h1 class='title'>");
            title.output(html);
            html.print("</h1>");
            // The right link likewise appears only when rightText has non-empty text, so setting
            // rightUrl alone renders nothing.
            if (rightText.getText() != null && !"".equals(rightText.getText())) {
                html.print("<a href='%s' class='arrow-right'>", rightUrl.getUrl());
                rightText.output(html);
                html.print("</a>");
            }
            html.print("</section>");
        }
        html.print("</header>");
    }

    /**
     * Sets the title, the back-arrow icon from the ImageConfig bean, and a left link that returns
     * to the previous browser history entry.
     */
    public void setHeader(String title) {
        this.title.setText(title);
        leftImage.setSrc(SpringBean.get(ImageConfig.class).LeftCrow());
        leftUrl.setSite("javascript:history.go(-1);");
    }

    /**
     * Same as the one-argument form, but the left arrow points to the given url instead of history
     * back.
     */
    public void setHeader(String title, String url) {
        this.title.setText(title);
        this.leftUrl.setSite(url);
        leftImage.setSrc(SpringBean.get(ImageConfig.class).LeftCrow());
    }

    public UrlRecord getRightUrl() {
        return rightUrl;
    }

    public UISpan getRightText() {
        return rightText;
    }

    public UISpan getTitle() {
        return title;
    }

    public UIImage getLeftImage() {
        return leftImage;
    }

    public UrlRecord getLeftUrl() {
        return leftUrl;
    }

    public BlockHeader(UIComponent owner) {
        super(owner);
    }
}

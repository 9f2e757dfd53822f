/*
 * Renders a single clickable row: one anchor whose href comes from the UrlRecord, wrapping a left
 * span, a right span and an icon image, in that order. The icon source is read from the
 * ImageConfig bean in the constructor, so the bean must be available when the block is built.
 * Callers fill the texts and link through setContent or the getters before output.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class Block131 extends UIComponent {
    private UISpan left, right;
    private UIImage icon;
    private UrlRecord url;

    public Block131(UIComponent owner) {
        super(owner);
        // 左侧
        left = new UISpan();
        // 右侧
        right = new UISpan();
        // 图标
        icon = new UIImage();
        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
        icon.setSrc(imageConfig.BLOCK101_GO());
        // 地址
        url = new UrlRecord();
    }

    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.print("<div class='block131'>");
        {
            // The whole row sits inside one anchor, so a click anywhere on the texts or the icon
            // follows the same url.
            html.print("<a href='%s'>", url.getUrl());
            if (left != null)
                left.output(html);
            if (right != null)
                right.output(html);
            icon.output(html);
            html.print("</a>");
        }
        html.println("</div>");
    }

    public void setContent(String left, String right, String url) {
        this.getLeft().setText(left);
        this.getRight().setText(right);
        this.getUrl().setSite(url);
    }

    public UIImage getIcon() {
        return icon;
    }

    public UrlRecord getUrl() {
        return url;
    }

    public UISpan getLeft() {
        return left;
    }

    public UISpan getRight() {
        return right;
    }

}

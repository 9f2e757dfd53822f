/*
 * Renders a news ticker: an optional leading image, a swiper container with one slide per added
 * line, and an optional "more" link followed by a '>' marker. setOpera creates the link's
 * container and returns the link so it can be adjusted further. getImage creates the image on
 * first use, so the image shows only if it was requested.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;
import cn.cerc.ui.vcl.ext.UIBottom;

import java.util.ArrayList;
import java.util.List;

// 小喇叭，循环广播新闻
public class BlockHorn extends UIComponent {
    protected List<String> items = new ArrayList<>();
    private UIImage image;
    protected UISpan greater = new UISpan();
    protected UIBottom bottom;

    public BlockHorn(UIComponent owner) {
        super(owner);
        this.greater.setText(">").setCssClass("color9");
    }

    @Override
    public void output(HtmlWriter html) {
        // With no lines, a default message is added to items itself, so it stays in the list for
        // later outputs too.
        if (items.size() == 0)
            this.items.add("暂无广告消息");
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class=\"blockHorn\">");
        if (this.image != null) {
            html.print("<span class=\"img\">");
            this.image.output(html);
            html.println("</span>");
        }

        html.println("<div class=\"swiper-container list-news\">");
        {
            html.println("<div class=\"swiper-wrapper\">");
            for (var content : items) {
                html.println("<div class=\"swiper-slide\">");
                html.print("<p class=\"newline\">");
                html.print(content);
                html.print("</p>");
                html.println("</div>");
            }
            html.println("</div>");
        }
        html.println("</div>");

        if (this.bottom != null) {
            this.bottom.output(html);
            // The '>' marker is written only when a link has been set through setOpera.
            this.greater.output(html);
        }
        html.println("</div>");
    }

    public void addLine(String content) {
        this.items.add(content);
    }

    public UIImage getImage() {
        if (this.image == null)
            this.image = new UIImage();
        return image;
    }

    public UIUrl setOpera(String url) {
        // Each call replaces the previous container, so only the last link is rendered. The
        // container has no owner and is output only by this block.
        this.bottom = new UIBottom(null);
        UIUrl bottom = new UIUrl(this.bottom);
        bottom.setText("更多");
        bottom.setHref(url);
        return bottom;
    }
}

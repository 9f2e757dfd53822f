/*
 * Renders a notice strip: an optional image, a swiper container with one slide per text line, and,
 * once setOpera has been called, a more link followed by a > span.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUrl;
import cn.cerc.ui.vcl.ext.UIBottom;

import java.util.ArrayList;
import java.util.List;

public class BlockHorn extends UIComponent {
    protected List<String> items;
    protected UISpan greater;
    protected UIBottom bottom;
    private UIImage image;

    public BlockHorn(UIComponent owner) {
        super(owner);
        // 内容
        items = new ArrayList<String>();
        // >
        greater = new UISpan();
        greater.setText(">").setCssClass("color9");
    }

    @Override
    public void output(HtmlWriter html) {
        // With no lines, a placeholder message is added to items itself, so it stays in the list
        // and any lines added later appear after it.
        if (items.size() == 0)
            items.add(Lang.as("暂无广告消息"));
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class=\"blockHorn\">");
        {
            if (image != null) {
                html.print("<span class=\"img\">");
                this.image.output(html);
                html.println("</span>");
            }
            html.println("<div class=\"swiper-container list-news\">");
            html.println("<div class=\"swiper-wrapper\">");
            for (String content : items) {
                html.println("<div class=\"swiper-slide\">");
                html.print("<p class=\"newline\">");
                // Line text is written as given, without escaping.
                html.print(content);
                html.print("</p>");
                html.println("</div>");
            }
            html.println("</div>");
            html.println("</div>");
            if (bottom != null) {
                bottom.output(html);
                greater.output(html);
            }
        }
        html.println("</div>");
    }

    // 添加一行
    public void addLine(String content) {
        items.add(content);
    }

    /**
     * The image is created on the first request; until then output writes no image span.
     */
    public UIImage getImage() {
        if (image == null)
            image = new UIImage();
        return image;
    }

    /**
     * Each call replaces the bottom with a new owner-less UIBottom holding a link labelled more
     * that points to url; the link is returned so callers can adjust it.
     */
    public UIUrl setOpera(String url) {
        this.bottom = new UIBottom(null);
        UIUrl bottom = new UIUrl(this.bottom);
        bottom.setText(Lang.as("更多"));
        bottom.setHref(url);
        return bottom;
    }

}

/*
 * Renders a notice ticker as swiper slides, one paragraph per item. A left block is written before
 * the slides and, when bottom is set, bottom and greater after them. items, bottom and greater
 * come from BlockHorn.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UISpan;

// 公告滚动栏，左侧可放置leftBlock
public class CustomHorn extends BlockHorn {
    private UIDiv leftBlock = new UIDiv();

    public CustomHorn(UIComponent owner) {
        super(owner);
    }

    public UIDiv getLeftBlock() {
        return leftBlock;
    }

    public UISpan getGreater() {
        return this.greater;
    }

    /**
     * An empty item list gets one placeholder notice before rendering. It stays in the list, so
     * later renders see a non-empty list.
     */
    @Override
    public void output(HtmlWriter html) {
        if (items.size() == 0) {
            items.add(Lang.as("暂无公告消息"));
        }
        html.println("<!-- %s -->", getClass().getName());
        html.println("<div class=\"blockHorn\">");
        // leftBlock is created with the object and only exposed through getLeftBlock, so callers
        // fill it rather than replace it.
        if (this.leftBlock != null)
            this.leftBlock.output(html);
        html.println("<div class=\"swiper-container list-news\">");
        html.println("<div class=\"swiper-wrapper\">");
        //写循环
        for (String content : this.items) {
            html.println("<div class=\"swiper-slide\">");
            html.print("<p class=\"newline\">");
            html.print(content);
            html.print("</p>");
            html.println("</div>");
        }
        html.println("</div>");
        html.println("</div>");
        // greater is written only together with bottom.
        if (this.bottom != null) {
            this.bottom.output(html);
            greater.output(html);
        }
        html.println("</div>");

    }


}

/*
 * Renders an announcement bar: an optional left block, a swiper carousel with one slide per
 * message string, then the bottom and greater elements.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UISpan;

public class CustomHorn extends BlockHorn {

    /**
     * Created with the instance and exposed through getLeftBlock, so callers fill it before
     * output.
     */
    private UIDiv leftBlock = new UIDiv();

    public CustomHorn(UIComponent owner) {
        super(owner);
    }

    public UIDiv getLeftBlock() {
        return leftBlock;
    }

    public UISpan getGreater() {
        return greater;
    }

    @Override
    public void output(HtmlWriter html) {
        // With no messages, a single placeholder notice is appended, so the carousel always has at
        // least one slide.
        if (items.size() == 0)
            items.add("暂无公告消息");

        // 输出布局结构
        html.println("<!-- %s -->", this.getClass().getName());
        html.println("<div class=\"blockHorn\">");
        if (leftBlock != null)
            leftBlock.output(html);

        // 輪播消息內容
        html.println("<div class=\"swiper-container list-news\">");
        html.println("<div class=\"swiper-wrapper\">");
        for (String content : items) {
            html.println("<div class=\"swiper-slide\">");
            html.print("<p class=\"newline\">");
            html.print(content);
            html.print("</p>");
            html.println("</div>");
        }
        html.println("</div>");
        html.println("</div>");

        // greater is written only together with bottom. When bottom is null, both are omitted.
        if (bottom != null) {
            bottom.output(html);
            greater.output(html);
        }
        html.println("</div>");

    }

}

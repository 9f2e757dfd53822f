/*
 * Shows an empty-state block: a div with id UINoData holding an image and a paragraph. The
 * paragraph contains the default "暂无数据" text followed by any other children. setText changes that
 * built-in text, and setSrc swaps the image.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.IHtml;
import cn.cerc.ui.vcl.UIText;

import site.obvoro.common.core.ImageConfig;

public class UINoData extends UIComponent implements IHtml {
    private UIText text;
    private String imageSrc = ImageConfig.Shopping_NotData();

    public UINoData(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        setId("UINoData");
        this.text = new UIText(this).setText("暂无数据");
    }

    @Override
    public void output(HtmlWriter html) {
        super.beginOutput(html);
        html.print("<img src=%s><p>", imageSrc);
        // Includes the built-in text child and any children added by callers, in the order they
        // were added.
        for (var item : this.getComponents())
            item.output(html);
        html.println("</p>");
        super.endOutput(html);
    }

    public UINoData setText(String text) {
        this.text.setText(text);
        return this;
    }

    public UINoData setSrc(String src) {
        this.imageSrc = src;
        return this;
    }

}

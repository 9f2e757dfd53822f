/*
 * Shows an empty-state block: a div with id UINoData holding an image and, inside a paragraph, its
 * child components, by default one localized "暂无数据" text. setText and setSrc change that text and
 * image in place and return this for chaining.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.IHtml;
import cn.cerc.ui.vcl.UIText;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class UINoData extends UIComponent implements IHtml {
    private UIText text;
    private String imageSrc;

    private static ImageConfig imageConfig;


    public UINoData(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        setId("UINoData");
        // Default text child; setText edits this same child, and any children added later also
        // render inside the paragraph.
        this.text = new UIText(this).setText(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".UINoData.1", "暂无数据"));
        if (imageConfig == null) {
            imageConfig = SpringBean.get(ImageConfig.class);
        }
        // The image path comes from the image config bean, fetched once per class.
        imageSrc = imageConfig.Shopping_NotData();
    }

    @Override
    public void output(HtmlWriter html) {
        super.beginOutput(html);
        html.print("<img src=%s><p>", imageSrc);
        for (UIComponent item : super.getComponents()) {
            item.output(html);
        }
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

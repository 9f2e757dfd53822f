/*
 * Status bar rendered as a ul of class statusBar. Each button is a link placed in that list with a
 * text span, optionally preceded by an image.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIUl;
import cn.cerc.ui.vcl.UIUrl;

public class UIStatusBar extends UIComponent {

    private UIUl list = new UIUl(this);

    public UIStatusBar(UIComponent owner) {
        super(owner);
        list.setCssClass("statusBar");
    }

    /**
     * Only the list is written; the bar adds no wrapper element of its own.
     */
    @Override
    public void output(HtmlWriter html) {
        list.output(html);
    }

    /**
     * Unlike addImageButton, returns nothing, so it cannot be chained.
     */
    public void addButton(String text, String url) {
        UIUrl content = new UIUrl(list);
        content.setHref(url);
        UISpan span = new UISpan(content);
        span.setText(text);
    }

    public UIStatusBar addImageButton(String text, String url, String imageFile) {
        UIUrl content = new UIUrl(list);
        content.setHref(url);

        // The image is created before the span, so it renders to the left of the text inside the
        // link.
        UIImage image = new UIImage(content);
        image.setSrc(imageFile);

        UISpan span = new UISpan(content);
        span.setText(text);
        return this;
    }

    public UIUl getList() {
        return list;
    }

}

// Stand-in for the framework's cn.cerc.ui.phone.Block401, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;

/** A product picture. */
public class Block401 extends UIComponent {
    private final UIImage product = new UIImage();

    public Block401(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public UIImage getProduct() {
        return product;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        beginOutput(html);
        product.output(html);
        outputChildren(html);
        endOutput(html);
    }
}

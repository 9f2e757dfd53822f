/*
 * Delays product image loading. At output, the product's real image URL is moved into data-src and
 * src is swapped for a placeholder before the parent renders.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.phone.Block401;

import site.obvoro.common.core.ImageConfig;

/**
 * 产品图片懒加载
 */
public class UILazyLoadBlock401 extends Block401 {
    private String defaultSrc = ImageConfig.block401_product();
    public UILazyLoadBlock401(UIComponent owner) {
        super(owner);
    }

    @Override
    public void output(HtmlWriter html) {
        // data-src must be copied before src is overwritten. A second output would copy the
        // placeholder instead.
        getProduct().setCssProperty("data-src", getProduct().getSrc());
        getProduct().setSrc(defaultSrc);
        super.output(html);
    }

    public String getDefaultSrc() {
        return defaultSrc;
    }

    public void setDefaultSrc(String defaultSrc) {
        this.defaultSrc = defaultSrc;
    }
}

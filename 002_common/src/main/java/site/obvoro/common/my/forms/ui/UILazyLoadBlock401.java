/*
 * Defers loading of the block's product image. At output, the real image URL moves into a data-src
 * attribute and src is replaced by a placeholder, so client script must perform the swap.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.phone.Block401;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

/**
 * 延迟加载图片框（注意：懒加载需要js的支持）
 */
public class UILazyLoadBlock401 extends Block401 {

    private String defaultSrc;

    public UILazyLoadBlock401(UIComponent owner) {
        super(owner);
    }

    @Override
    public void output(HtmlWriter html) {
        // The real src must be copied before the next line overwrites it with the placeholder.
        this.getProduct().setCssProperty("data-src", getProduct().getSrc());
        this.getProduct().setSrc(getDefaultSrc());
        super.output(html);
    }

    public String getDefaultSrc() {
        // When no default was set, the placeholder is read once from ImageConfig and cached in the
        // field.
        if (defaultSrc == null) {
            var config = SpringBean.get(ImageConfig.class);
            defaultSrc = config.block401_product();
        }
        return defaultSrc;
    }

    public void setDefaultSrc(String defaultSrc) {
        this.defaultSrc = defaultSrc;
    }
}

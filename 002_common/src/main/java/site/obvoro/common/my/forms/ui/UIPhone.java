/*
 * Builds a phone-frame wrapper div with id uiPhone, holding a background image, an empty div and a
 * content div at root level. The overridden addComponent sends every later child into the content
 * div. getFooter lazily appends a single footer at root, after those three.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;

import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.page.UIPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;

/**
 * 手机入口<br>
 */
public class UIPhone extends UIComponent {

    private UIFooter footer;// 页脚
    private UIDiv content;

    public UIPhone(UIComponent owner) {
        super(owner);
        this.setRootLabel("div").setId("uiPhone");
        content = new UIDiv(null);

        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
        super.addComponent(new UIImage(null).setSrc(imageConfig.UIPhone_Bg()));
        super.addComponent(new UIDiv(null));
        super.addComponent(content);

        // 调用初始化手机尺寸脚本
        UIPage page = findOwner(UIPage.class);
        // The size-init script is queued only when an owning UIPage exists at construction time;
        // otherwise no script is registered.
        if (page == null)
            return;
        page.addScriptCode(html -> html.println("initUIPhoneSize();"));
    }

    public UIFooter getFooter() {
        if (footer == null) {
            footer = new UIFooter(null);
            super.addComponent(footer);// 底部
        }
        return footer;
    }

    @Override
    public UIComponent addComponent(UIComponent child) {
        return content.addComponent(child);
    }
}

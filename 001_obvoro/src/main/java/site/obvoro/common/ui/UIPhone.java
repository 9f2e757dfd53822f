/*
 * Mobile page container: a root div with id uiPhone that holds a content div and, once requested,
 * a footer after it. Children added through addComponent land in the content div, and an owning
 * UIPage, if found, gets an initUIPhoneSize call.
 */
package site.obvoro.common.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIDiv;

import site.obvoro.common.ui.page.UIPage;
import site.obvoro.common.ui.parts.UIFooter;

// 用于移动端界面的 DIV
public class UIPhone extends UIComponent {
    private UIFooter footer;
    private UIDiv content;

    public UIPhone(UIComponent owner) {
        super(owner);
        this.setRootLabel("div").setId("uiPhone");
        content = new UIDiv(null);
        super.addComponent(content);

        UIPage page = (UIPage) super.findOwner(UIPage.class);
        if (page == null)
            return;
        page.addScriptCode(html -> {
            html.println("initUIPhoneSize();");
        });
    }

    public UIFooter getFooter() {
        if (footer == null) {
            footer = new UIFooter(null);
            super.addComponent(footer);
        }
        return footer;
    }

    /**
     * Sends children into the content div, so they render ahead of a footer created later.
     */
    @Override
    public UIComponent addComponent(UIComponent child) {
        return content.addComponent(child);
    }
}

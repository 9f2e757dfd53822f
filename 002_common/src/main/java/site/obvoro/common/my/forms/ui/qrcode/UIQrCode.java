package site.obvoro.common.my.forms.ui.qrcode;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * A QR code of a text (an address): written as an element carrying the text, which the page's
 * QR script (js/qrcode) draws; the text is also its title.
 */
public class UIQrCode extends UIComponent {
    private String code;

    public UIQrCode(UIComponent owner) {
        super(owner);
        setRootLabel("div");
        setCssClass("qrcode");
    }

    public String getCode() {
        return code;
    }

    public UIQrCode setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        setCssProperty("data-code", code);
        setCssProperty("title", code);
        beginOutput(html);
        endOutput(html);
    }
}

// Stand-in for the framework's cn.cerc.ui.vcl.UIImage, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.other.AliyunOssProcess;

/** An img element. */
public class UIImage extends UIComponent {

    public UIImage() {
        this(null);
    }

    public UIImage(UIComponent owner) {
        super(owner);
        setRootLabel("img");
    }

    @Override
    public UIImage setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIImage setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIImage setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIImage setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIImage setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIImage setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIImage setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public UIImage setAlt(String value) {
        setCssProperty("alt", value);
        return this;
    }

    public UIImage setOnclick(String value) {
        setCssProperty("onclick", value);
        return this;
    }

    public UIImage setWidth(String value) {
        setCssProperty("width", value);
        return this;
    }

    public UIImage setHeight(String value) {
        setCssProperty("height", value);
        return this;
    }

    public UIImage setWidth(int value) {
        setCssProperty("width", value);
        return this;
    }

    public UIImage setHeight(int value) {
        setCssProperty("height", value);
        return this;
    }

    private String src;
    private AliyunOssProcess process;

    public String getSrc() {
        return src;
    }

    public UIImage setSrc(String src) {
        this.src = src;
        return this;
    }

    /** Sets the source and the width the image is shown at. */
    public UIImage setSrc(String src, int width) {
        this.src = src;
        setCssProperty("width", width);
        return this;
    }

    /** An image process whose command is appended to the source address when written. */
    public UIImage setProcess(AliyunOssProcess process) {
        this.process = process;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        String value = src;
        if (value != null && process != null)
            value = value + (value.contains("?") ? "&" : "?") + process.getCommand();
        html.print("<img");
        if (value != null)
            html.print(" src=\"" + value.replace("\"", "&quot;") + "\"");
        outputPropertys(html);
        html.print("/>");
    }
}

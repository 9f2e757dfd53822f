/*
 * Renders a radio input inside a div with role radio; at output time a label tied to the input is
 * added with two icons and the optional text. The setters write straight to the inner input, so
 * setId sets the input's id, not the wrapper's.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UISpan;

import java.util.concurrent.atomic.AtomicInteger;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class UICustomRadio extends UIComponent {
    private static final AtomicInteger radioSeq = new AtomicInteger();
    private UIInput checkbox;
    private UISpan text;

    public UICustomRadio(UIComponent owner) {
        super(owner);
        this.setRootLabel("div");
        this.setCssProperty("role", "radio");

        checkbox = new UIInput(this);
        checkbox.setInputType("radio");
    }

    public UICustomRadio setName(String name) {
        checkbox.setName(name);
        return this;
    }

    @Override
    public UICustomRadio setId(String id) {
        checkbox.setId(id);
        return this;
    }

    public UICustomRadio setValue(String value) {
        checkbox.setValue(value);
        return this;
    }

    public UICustomRadio setChecked(boolean bool) {
        checkbox.setChecked(bool);
        return this;
    }

    public UICustomRadio setText(String text) {
        if (this.text == null) {
            // The span starts with no owner; beginOutput places it inside the label.
            this.text = new UISpan(null);
        }
        this.text.setText(text);
        return this;
    }

    @Override
    public void beginOutput(HtmlWriter html) {
        UILabel label = new UILabel(this);
        var imageConfig = SpringBean.get(ImageConfig.class);

        // The label points at the input's id; an input without one is given a generated id.
        if (Utils.isEmpty(checkbox.getId()))
            checkbox.setId(checkbox.getName() + "_" + radioSeq.incrementAndGet());
        label.setFor(checkbox.getId());
        new UIImage(label).setSrc(imageConfig.icon_CheckBox());
        new UIImage(label).setSrc(imageConfig.icon_CheckedBox());
        if (this.text != null) {
            this.text.setOwner(label);
        }
        super.beginOutput(html);
    }
}

/*
 * Renders a radio input inside a div with role "radio", and at output time adds a label holding
 * two checkbox icons and any text. Name, id, value and checked go to the inner input, not the div;
 * setText keeps a detached span that beginOutput moves into the label.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UISpan;

import site.obvoro.common.core.ImageConfig;

public class UICustomRadio extends UIComponent {
    private UIInput checkbox;
    private UISpan text;

    public UICustomRadio(UIComponent owner) {
        super(owner);
        this.setRootLabel("div");
        this.setCssProperty("role", "radio");
        this.checkbox = new UIInput(this);
        this.checkbox.setInputType("radio");
    }

    public UICustomRadio setName(String name) {
        this.checkbox.setName(name);
        return this;
    }

    @Override
    public UICustomRadio setId(String id) {
        this.checkbox.setId(id);
        return this;
    }

    public UICustomRadio setValue(String value) {
        this.checkbox.setValue(value);
        return this;
    }

    public UICustomRadio setChecked(boolean value) {
        this.checkbox.setChecked(value);
        return this;
    }

    public UICustomRadio setText(String value) {
        if (this.text == null)
            text = new UISpan(null);
        text.setText(value);
        return this;
    }

    @Override
    public void beginOutput(HtmlWriter html) {
        UILabel label = new UILabel(this);
        // The label targets the input id if one is set, otherwise its name; for example, name
        // "sex" with no id gives for="sex".
        label.setFor(Utils.isEmpty(this.checkbox.getId()) ? this.checkbox.getName() : this.checkbox.getId());
        new UIImage(label).setSrc(ImageConfig.icon_CheckBox());
        new UIImage(label).setSrc(ImageConfig.icon_CheckedBox());
        if (text != null) {
            text.setOwner(label);
        }
        super.beginOutput(html);
    }

}

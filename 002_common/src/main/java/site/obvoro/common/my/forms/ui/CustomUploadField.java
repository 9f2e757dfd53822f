/*
 * Renders a labelled upload area for a form field and, when built inside a UIPage, registers that
 * page's stylesheet and script for it. The output has a click area that calls the page script
 * uploadImage, and a file input named after the field that accepts several files and calls
 * buildList when the selection changes.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.my.forms.ui.page.UIPage;

public class CustomUploadField extends AbstractField {

    public CustomUploadField(UIComponent owner, String name, String field) {
        super(owner, name, field);
        UIPage page = findOwner(UIPage.class);
        // Without an enclosing UIPage, no stylesheet or script is added, and the page must supply
        // uploadImage and buildList in some other way.
        if (page != null) {
            page.addCssFile("css/ui/CustomUploadField.css");
            page.addScriptFile("js/ui/CustomUploadField.js");
        }
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div class='customUploadField'>");
        html.print("<label>%s</label>", this.getName());
        html.print("<div>");
        html.print("<div onclick='uploadImage(this)'>");
        html.print("<span>%s</span>", Lang.as("将文件拖拽到此处，或者点击上传"));
        html.print("</div>");
        html.print("<input type='file' name='%s' multiple onchange='buildList(this)' />", this.getField());
        html.print("</div>");
        html.print("</div>");
    }
}

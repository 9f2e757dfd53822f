/*
 * Renders a labelled upload box with a clickable drop area and a multi-file input, both wired to
 * page script. The field's stylesheet and script are registered on the nearest UIPage owner when
 * one exists.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.ui.page.UIPage;

public class CustomUploadField extends AbstractField {

    public CustomUploadField(UIComponent owner, String name, String field) {
        super(owner, name, field);
        UIPage page = this.findOwner(UIPage.class);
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
        html.print("<span>将文件拖拽到此处，或者点击上传</span>");
        html.print("</div>");
        // The input is named after the bound field, so the chosen files post under that name.
        html.print("<input type='file' name='%s' multiple onchange='buildList(this)' />", this.getField());
        html.print("</div>");
        html.print("</div>");
    }
}

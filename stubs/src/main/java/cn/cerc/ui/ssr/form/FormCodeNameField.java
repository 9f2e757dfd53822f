// Stand-in for the framework's cn.cerc.ui.ssr.form.FormCodeNameField, written from this program's callers.
package cn.cerc.ui.ssr.form;

import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;

/**
 * A code picked through a dialog: field is "code" or "code,name"; the code goes in a hidden input
 * and the name (or the code) is shown.
 */
public class FormCodeNameField extends AbstractFormField<FormCodeNameField> {

    public FormCodeNameField(String title, String field, String dialog) {
        super(title, field);
        this.dialog = dialog;
    }

    public FormCodeNameField(String title, String field, String[] dialog) {
        super(title, field);
        dialog(dialog);
    }

    public String codeField() {
        return field.split(",")[0].trim();
    }

    public String nameField() {
        String[] items = field.split(",");
        return items.length > 1 ? items[1].trim() : codeField() + "_name";
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        String code = codeField();
        String name = nameField();
        String html = String.format("<li>%s<div><input type=\"hidden\" id=\"%s\" name=\"%s\" value=\"${%s}\"/>"
                + "<input type=\"text\" id=\"%s\" name=\"%s\" value=\"${%s}\"%s/>%s</div></li>",
                label(), code, code, code, name, name, name, attrs(), dialogLink(name + "," + code));
        SsrBlock block = new SsrBlock(html);
        block.id(title).fields(code, name).display(display);
        return bind(owner, block);
    }
}

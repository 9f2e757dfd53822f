// Stand-in for the framework's cn.cerc.ui.ssr.form.SsrFormStyleDefault, written from this program's callers.
package cn.cerc.ui.ssr.form;

import cn.cerc.db.core.Lang;

/** Hands out the standard field blocks of a VuiForm. */
public class SsrFormStyleDefault {

    public FormStringField getString(String title, String field) {
        return new FormStringField(title, field);
    }

    public FormStringField getNumber(String title, String field) {
        return new FormStringField(title, field).kind(FormStringField.Kind.Number);
    }

    public FormStringField getDate(String title, String field) {
        return new FormStringField(title, field).kind(FormStringField.Kind.Date);
    }

    public FormStringField getDateRange(String title, String beginField, String endField) {
        return new FormStringField(title, beginField).kind(FormStringField.Kind.DateRange).endField(endField);
    }

    public FormStringField getBoolean(String title, String field) {
        return new FormStringField(title, field).kind(FormStringField.Kind.Boolean);
    }

    public FormStringField getHiddenField(String title, String field) {
        return new FormStringField(title, field).kind(FormStringField.Kind.Hidden);
    }

    public FormCodeNameField getCodeName(String title, String field, String dialog) {
        return new FormCodeNameField(title, field, dialog);
    }

    public FormCodeNameField getCodeName(String title, String field, String[] dialog) {
        return new FormCodeNameField(title, field, dialog);
    }

    /** The search text box with its submit button (posts submit=search). */
    public FormStringField getSearchTextButton() {
        return new FormStringField(Lang.as("查询"), "SearchText_").kind(FormStringField.Kind.SearchButton)
                .placeholder(Lang.as("请输入查询条件"));
    }

    /** A submit button posting submit=submit. */
    public FormStringField getSubmitButton() {
        return new FormStringField(Lang.as("提交"), "submit").kind(FormStringField.Kind.SubmitButton);
    }
}

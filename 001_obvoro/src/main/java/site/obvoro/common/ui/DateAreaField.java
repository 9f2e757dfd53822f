/*
 * Edits a date range as two inputs, start and end, inside one field, with a date-range dialog
 * attached. The start field is the field's own bound field, so setStartField updates both.
 * updateField also handles the end field. output fills each input with the date part of the
 * current record's value when one is present.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.Application;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ImageConfigImpl;
import cn.cerc.ui.vcl.UIInput;

import site.obvoro.common.my.forms.ui.config.DialogConfig;

public class DateAreaField extends AbstractField {

    private String startField, endField;
    private UIInput startInput, endInput;

    public DateAreaField(UIComponent owner, String name, String startField, String endField) {
        super(owner, name, startField);
        // Uses the DateField icon from the ImageConfigImpl bean when that bean exists, and this
        // field's own config otherwise.
        ImageConfigImpl impl = Application.getBean(ImageConfigImpl.class);
        if (impl != null) {
            this.setIcon(impl
                    .getClassProperty(DateField.class, "summer-ui", "icon", ""));
        } else {
            this.setIcon(this.config.getClassProperty("icon", ""));
        }
        this.setStartField(startField);
        this.setEndField(endField);
        startInput = new UIInput(this);
        startInput.setCssClass("dateAreaInput");
        endInput = new UIInput(this);
        endInput.setCssClass("dateAreaInput");
        // The dialog is attached using the end field name.
        this.setDialog(DialogConfig.showDateAreaDialog(), endField);
    }

    public String getStartField() {
        return startField;
    }

    public DateAreaField setStartField(String startField) {
        this.startField = startField;
        this.setField(startField);
        return this;
    }

    public String getEndField() {
        return endField;
    }

    public DateAreaField setEndField(String endField) {
        this.endField = endField;
        return this;
    }

    public String getStartString() {
        return this.current().getString(startField);
    }

    public String getEndString() {
        return this.current().getString(endField);
    }

    @Override
    public void updateField() {
        super.updateField();
        // The base updateField covers the bound start field; this call adds the end field.
        this.updateValue(this.endField, this.endField);
    }

    @Override
    public void output(HtmlWriter html) {
        this.setContentClass("dateArea");
        super.beginOutput(html);
        startInput.setName(startField)
                .setId(startField);
        // A missing value leaves the input empty. A present value is shown as its date part only,
        // without the time.
        if (this.current().hasValue(startField)) {
            startInput.setValue(this.current().getDatetime(startField).getDate());
        }
        startInput.setReadonly(this.readonly());
        startInput.setCssProperty("pattern", this.getPattern());
        endInput.setName(endField)
                .setId(endField);
        if (this.current().hasValue(endField)) {
            endInput.setValue(this.current().getDatetime(endField).getDate());
        }
        // Both inputs share the same pattern and readonly state, taken from the field itself.
        endInput.setCssProperty("pattern", this.getPattern());
        endInput.setReadonly(this.readonly());
        startInput.output(html);
        html.println("<span>/</span>");
        endInput.output(html);
        super.endOutput(html);
    }
}

/*
 * Input field for a year-month value, checked against a six-digit yyyyMM pattern and paired with a
 * year-month picker dialog; making it read-only closes the dialog, and making it editable attaches
 * a new one.
 */
package site.obvoro.common.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.core.DialogConfig;

public class MonthField extends AbstractField {

    public MonthField(UIComponent owner, String name, String field) {
        super(owner, name, field, 3);
        this.setPattern("\\d{4}\\d{2}");
        setPlaceholder("yyyyMM");
        this.setDialog(DialogConfig.showYMDialog());
    }

    @Override
    public MonthField setReadonly(boolean readonly) {
        super.setReadonly(readonly);
        if (readonly) {
            getDialog().close();
        } else {
            setDialog(DialogConfig.showYMDialog());
        }
        return this;
    }
}

/*
 * A year-month input that requires six digits (yyyyMM) and has a picker dialog, which is closed
 * when the field turns read-only and attached again when it becomes editable.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import site.obvoro.common.my.forms.ui.config.DialogConfig;

public class MonthField extends AbstractField {

    public MonthField(UIComponent owner, String title, String id) {
        super(owner, title, id, 3);
        setPattern("\\d{4}\\d{2}");
        setPlaceholder("yyyyMM");
        setDialog(DialogConfig.showYMDialog());
    }

    public MonthField setReadonly_3(boolean value) {
        super.setReadonly_2(value);
        if (value) {
            getDialog().close();
        } else {
            setDialog(DialogConfig.showYMDialog());
        }
        return this;
    }

    @Override
    public AbstractField setReadonly_2(boolean value) {
        // Routing through setReadonly_3 keeps the dialog in step with every read-only change made
        // through the base method.
        return setReadonly_3(value);
    }
}

package site.obvoro.common.my.forms.ui.parts;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

/**
 * What the edit and search forms share: reading the values a form was sent with into its record.
 */
final class FormValues {

    private FormValues() {
    }

    /**
     * Each field reads the value sent for it into the record (updateField); with a buffer, a value
     * sent is also kept there, and a field not sent takes the value the buffer kept, if any.
     */
    static void read(UIComponent form, HttpServletRequest request, DataRow record, MemoryBuffer buffer) {
        for (AbstractField field : fields(form)) {
            if (field instanceof ButtonField || field.getField() == null)
                continue;
            String name = field.getField();
            boolean sent = request != null && request.getParameter(field.getId()) != null;
            if (sent || buffer == null) {
                field.updateField();
                if (sent && buffer != null)
                    buffer.setValue(name, record.getString(name));
            } else if (buffer.hasValue(name)) {
                record.setValue(name, buffer.getString(name));
            }
        }
    }

    /** The button the form was sent with: the one whose name came with its value. */
    static ButtonField pressed(UIComponent buttons, HttpServletRequest request) {
        if (buttons == null || request == null)
            return null;
        for (AbstractField field : fields(buttons)) {
            if (field instanceof ButtonField button && button.getField() != null) {
                String value = request.getParameter(button.getField());
                if (value != null && (button.getData() == null || value.equals(button.getData())))
                    return button;
            }
        }
        return null;
    }

    /** Every field among the children of the component, at any depth. */
    static List<AbstractField> fields(UIComponent owner) {
        List<AbstractField> items = new java.util.ArrayList<>();
        collect(owner, items);
        return items;
    }

    private static void collect(UIComponent owner, List<AbstractField> items) {
        for (UIComponent item : owner.getComponents()) {
            if (item instanceof AbstractField field)
                items.add(field);
            else
                collect(item, items);
        }
    }
}

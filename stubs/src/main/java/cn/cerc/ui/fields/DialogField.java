// Stand-in for the framework's cn.cerc.ui.fields.DialogField, written from this program's callers.
package cn.cerc.ui.fields;

import java.util.ArrayList;
import java.util.List;

/**
 * A call of a page dialog function: the function name, the id of the input it fills and further
 * arguments; getUrl gives the javascript: address that calls it.
 */
public class DialogField {
    private final String dialogfun;
    private String inputId;
    private final List<String> params = new ArrayList<>();
    private boolean open = true;

    public DialogField(String dialogfun) {
        this.dialogfun = dialogfun;
    }

    public String getDialogfun() {
        return dialogfun;
    }

    public String getInputId() {
        return inputId;
    }

    public DialogField setInputId(String inputId) {
        this.inputId = inputId;
        return this;
    }

    public DialogField add(String param) {
        params.add(param);
        return this;
    }

    public boolean isOpen() {
        return open && dialogfun != null && !dialogfun.isEmpty();
    }

    public DialogField close() {
        this.open = false;
        return this;
    }

    public String getUrl() {
        StringBuilder sb = new StringBuilder("javascript:").append(dialogfun).append("(");
        sb.append("'").append(inputId == null ? "" : escape(inputId)).append("'");
        for (String param : params)
            sb.append(",'").append(param == null ? "" : escape(param)).append("'");
        return sb.append(")").toString();
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}

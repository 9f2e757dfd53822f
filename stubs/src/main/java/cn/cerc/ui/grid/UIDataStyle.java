// Stand-in for the framework's cn.cerc.ui.grid.UIDataStyle, written from this program's callers.
package cn.cerc.ui.grid;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.editor.OnGetText;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a data set to show, each with a title, width, alignment, read-only flag and an
 * optional text callback. Made with true, it shows every field of the data set.
 */
public class UIDataStyle implements UIDataStyleImpl {
    /** Field code of the row number column added by addFieldIt. */
    public static final String FieldIt = "_it_";
    private final Map<String, FieldStyle> fields = new LinkedHashMap<>();
    private final boolean allFields;
    private DataSet dataSet;

    /** How one field is shown. */
    public static class FieldStyle {
        private final String code;
        private String name;
        private int width;
        private String align;
        private boolean readonly = true;
        private OnGetText onGetText;

        public FieldStyle(String code) {
            this.code = code;
            this.name = code;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public FieldStyle setName(String name) {
            this.name = name;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public FieldStyle setWidth(int width) {
            this.width = width;
            return this;
        }

        public String getAlign() {
            return align;
        }

        public FieldStyle setAlign(String align) {
            this.align = align;
            return this;
        }

        public FieldStyle setAlignCenter() {
            return setAlign("center");
        }

        public boolean isReadonly() {
            return readonly;
        }

        public FieldStyle setReadonly(boolean readonly) {
            this.readonly = readonly;
            return this;
        }

        public OnGetText getOnGetText() {
            return onGetText;
        }

        public FieldStyle onGetText(OnGetText onGetText) {
            this.onGetText = onGetText;
            return this;
        }
    }

    public UIDataStyle() {
        this(false);
    }

    public UIDataStyle(boolean allFields) {
        this.allFields = allFields;
    }

    @Override
    public DataSet dataSet() {
        return dataSet;
    }

    public UIDataStyle setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    public FieldStyle addField(String code) {
        return fields.computeIfAbsent(code, FieldStyle::new);
    }

    /** Adds the row number column. */
    public FieldStyle addFieldIt() {
        return addField(FieldIt).setName("序").setAlignCenter();
    }

    public FieldStyle getFieldStyle(String code) {
        return addField(code);
    }

    @Override
    public Map<String, FieldStyle> fields() {
        if (allFields && fields.isEmpty() && dataSet != null) {
            for (FieldMeta meta : dataSet.fields())
                addField(meta.code()).setName(meta.name() != null ? meta.name() : meta.code());
        }
        return fields;
    }

    /** A text callback showing the name of the constant whose ordinal is the value. */
    public <T extends Enum<T>> OnGetText getEnum(Class<T> clazz) {
        T[] items = clazz.getEnumConstants();
        return data -> {
            int index = data.getInt();
            return index >= 0 && index < items.length ? items[index].name() : data.getString();
        };
    }

    @Override
    public String getText(DataRow record, String field) {
        if (FieldIt.equals(field))
            return dataSet == null ? "" : String.valueOf(dataSet.recNo());
        FieldStyle style = fields.get(field);
        if (style != null && style.getOnGetText() != null)
            return style.getOnGetText().getText(record.bind(field));
        return escape(record.getString(field));
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

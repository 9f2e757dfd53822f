package site.obvoro.common.admin.other.excel;

import cn.cerc.mis.core.AbstractForm;

import java.util.Map;

/**
 * A page that imports sheets: its menu, and the fields of a row (code and title) in the order of
 * the sheet's columns; the export of its template lists them after the import result.
 */
public abstract class AbstractImportForm extends AbstractForm {
    /** The names of the sheet's columns, by position. */
    public static final String[] colHead = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    public abstract String getMenuCode();

    /** The fields of a row: code and title. */
    public abstract Map<String, String> defineFields();
}

// Stand-in for the framework's cn.cerc.ui.grid.UIDataStyleImpl, written from this program's callers.
package cn.cerc.ui.grid;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;

import java.util.Map;

/** Describes how the fields of a data set are shown: their order, titles and texts. */
public interface UIDataStyleImpl {

    DataSet dataSet();

    /** The fields shown, in order, by field code. */
    Map<String, UIDataStyle.FieldStyle> fields();

    /** The text of the field in the record. */
    String getText(DataRow record, String field);
}

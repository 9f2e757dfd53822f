// Stand-in for the framework's cn.cerc.mis.excel.output.StringColumn, written from this program's callers.
package cn.cerc.mis.excel.output;

/** A text column. */
public class StringColumn extends Column {

    public StringColumn() {
    }

    public StringColumn(String code, String name, int width) {
        super(code, name, width);
    }

    @Override
    public Object getValue() {
        return getRecord().getString(getCode());
    }
}

// Stand-in for the framework's cn.cerc.mis.excel.output.NumberColumn, written from this program's callers.
package cn.cerc.mis.excel.output;

/** A numeric column; its value is a Double. */
public class NumberColumn extends Column {

    public NumberColumn(String code, String name, int width) {
        super(code, name, width);
        setAlign("right");
    }

    @Override
    public Object getValue() {
        return getRecord().getDouble(getCode());
    }
}

// Stand-in for the framework's cn.cerc.mis.excel.output.ImageColumn, written from this program's callers.
package cn.cerc.mis.excel.output;

/** A column whose field holds the address of a picture, drawn into the cell when it can be read. */
public class ImageColumn extends Column {

    public ImageColumn(String code, String name, int width) {
        super(code, name, width);
    }

    @Override
    public Object getValue() {
        return getRecord().getString(getCode());
    }
}

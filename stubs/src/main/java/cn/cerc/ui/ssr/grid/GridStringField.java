// Stand-in for the framework's text grid column (cn.cerc.ui.ssr.grid), written from this program's callers.
package cn.cerc.ui.ssr.grid;

/** A text column. */
public class GridStringField extends AbstractGridField<GridStringField> {

    public GridStringField() {
    }

    public GridStringField(String title, String field, int width) {
        super(title, field, width);
    }

}

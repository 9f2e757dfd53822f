// Stand-in for the framework's yes/no grid column (cn.cerc.ui.ssr.grid), written from this program's callers.
package cn.cerc.ui.ssr.grid;

import cn.cerc.ui.ssr.core.AlginEnum;

/** A yes/no column: trueText or falseText by the field's value. */
public class GridBooleanField extends AbstractGridField<GridBooleanField> {
    private String trueText = "是";
    private String falseText = "否";

    public GridBooleanField(String title, String field, int width) {
        super(title, field, width);
        this.align = AlginEnum.center;
    }

    public GridBooleanField trueText(String trueText) {
        this.trueText = trueText;
        return this;
    }

    public GridBooleanField falseText(String falseText) {
        this.falseText = falseText;
        return this;
    }

    @Override
    protected String valueText() {
        String value = body.getValue(field).orElse("");
        boolean yes = !value.isEmpty() && !"0".equals(value) && !"false".equalsIgnoreCase(value);
        return yes ? trueText : falseText;
    }
}

// Stand-in for the framework's cn.cerc.ui.ssr.block.BlockBooleanField, written from this program's callers.
package cn.cerc.ui.ssr.block;

/** A yes/no cell: trueText or falseText by the field's value. */
public class BlockBooleanField extends AbstractBlockField<BlockBooleanField> {
    private String trueText = "是";
    private String falseText = "否";

    public BlockBooleanField(String title, String field) {
        super(title, field);
    }

    public BlockBooleanField trueText(String trueText) {
        this.trueText = trueText;
        return this;
    }

    public BlockBooleanField falseText(String falseText) {
        this.falseText = falseText;
        return this;
    }

    @Override
    protected String valueText() {
        String value = block.getValue(field).orElse("");
        boolean yes = !value.isEmpty() && !"0".equals(value) && !"false".equalsIgnoreCase(value);
        return yes ? trueText : falseText;
    }
}

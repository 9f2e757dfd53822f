// Stand-in for the framework's cn.cerc.ui.ssr.block.BlockStringField, written from this program's callers.
package cn.cerc.ui.ssr.block;

/** A text cell of a chunk line. */
public class BlockStringField extends AbstractBlockField<BlockStringField> {

    public BlockStringField(String title, String field) {
        super(title, field);
    }

}

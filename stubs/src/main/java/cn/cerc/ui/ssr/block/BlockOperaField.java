// Stand-in for the framework's chunk link cell (cn.cerc.ui.ssr.block), written from this program's callers.
package cn.cerc.ui.ssr.block;

import cn.cerc.db.core.Lang;
import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import java.util.function.Supplier;

/** A link to the url the supplier gives for the current record. */
public class BlockOperaField implements ISupplierBlock {
    private final Supplier<String> url;
    private String text = Lang.as("内容");

    public BlockOperaField(Supplier<String> url) {
        this.url = url;
    }

    public BlockOperaField text(String text) {
        this.text = text;
        return this;
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        return new SsrBlock("<div><a href='${callback(_url)}'>" + text + "</a></div>")
                .onCallback("_url", url).id("opera");
    }
}

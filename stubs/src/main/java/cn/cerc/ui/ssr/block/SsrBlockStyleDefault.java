// Stand-in for the framework's cn.cerc.ui.ssr.block.SsrBlockStyleDefault, written from this program's callers.
package cn.cerc.ui.ssr.block;

import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;

import java.util.function.Supplier;

/** Hands out the standard cells of a chunk line (VuiBlock slots). */
public class SsrBlockStyleDefault {

    /** The record number. */
    public ISupplierBlock getIt() {
        return owner -> new SsrBlock("<div><span>${dataset.rec}</span></div>")
                .id("it");
    }

    /** The record number with a check box named name whose value the supplier gives. */
    public ISupplierBlock getCheckboxIt(String name, Supplier<String> value) {
        return owner -> new SsrBlock(String.format("<div><input type='checkbox' name='%s'"
                + " value='${callback(_value)}'/><span>${dataset.rec}</span></div>", name))
                .onCallback("_value", value).id("it");
    }

    /** A link to the url the supplier gives for the current record. */
    public BlockOperaField getOpera(Supplier<String> url) {
        return new BlockOperaField(url);
    }

    public BlockStringField getString(String title, String field) {
        return new BlockStringField(title, field);
    }

    public BlockStringField getString2(String title, String field) {
        return new BlockStringField(title, field);
    }

    public BlockStringField getRowString(String title, String field) {
        return new BlockStringField(title + "：", field);
    }

    public BlockStringField getRowString2(String title, String field) {
        return new BlockStringField(title + "：", field);
    }

    public BlockStringField getNumber(String title, String field) {
        return new BlockStringField(title, field);
    }

    public BlockStringField getRowNumber(String title, String field) {
        return new BlockStringField(title + "：", field);
    }

    public BlockBooleanField getBoolean(String title, String field) {
        return new BlockBooleanField(title, field);
    }

    public BlockBooleanField getRowBoolean(String title, String field) {
        return new BlockBooleanField(title + "：", field);
    }
}

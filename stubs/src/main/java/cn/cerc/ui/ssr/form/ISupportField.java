// Stand-in for the framework's cn.cerc.ui.ssr.form.ISupportField, written from this program's callers.
package cn.cerc.ui.ssr.form;

import cn.cerc.ui.ssr.core.ISupplierBlock;

/** A form field block; fields() names the request fields it reads, comma separated. */
public interface ISupportField extends ISupplierBlock {

    String fields();

}

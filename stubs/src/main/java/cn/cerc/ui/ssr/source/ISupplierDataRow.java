// Stand-in for the framework's cn.cerc.ui.ssr.source.ISupplierDataRow, written from this program's callers.
package cn.cerc.ui.ssr.source;

import cn.cerc.db.core.DataRow;

/** A component that hands out a DataRow (for example the head of a service call). */
public interface ISupplierDataRow {

    DataRow dataRow();

}

// Stand-in for the framework's cn.cerc.ui.ssr.excel.ISupportXls, written from this program's callers.
package cn.cerc.ui.ssr.excel;

/** Marks the components an Excel export page may hold. */
public interface ISupportXls {

}

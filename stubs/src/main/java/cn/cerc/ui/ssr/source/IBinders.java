// Stand-in for the framework's data sources with bound components (cn.cerc.ui.ssr.source), written from this program's callers.
package cn.cerc.ui.ssr.source;

/** A data source that keeps the binders pointing at it. */
public interface IBinders {

    Binders binders();

}

// Stand-in for the framework's cn.cerc.ui.ssr.other.ISupportModule, written from this program's callers.
package cn.cerc.ui.ssr.other;

/** Marks the components a module page may hold. */
public interface ISupportModule {

}

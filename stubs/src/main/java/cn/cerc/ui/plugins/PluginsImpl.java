// Stand-in for the framework's cn.cerc.ui.plugins.PluginsImpl, written from this program's callers.
package cn.cerc.ui.plugins;

import java.util.List;

/** A plugin bean that applies to the corps it lists; null lists no limit. */
public interface PluginsImpl {

    default List<String> getSupportCorpList() {
        return null;
    }
}

// Stand-in for the framework's cn.cerc.mis.plugins.Plugin, written from this program's callers.
package cn.cerc.mis.plugins;

import java.util.List;

/** A Spring bean that extends a form or service for some account sets. */
public interface Plugin {

    /** The account sets this plugin serves; null serves every account set. */
    default List<String> getSupportCorpList() {
        return null;
    }
}

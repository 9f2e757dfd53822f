// Stand-in for the framework's cn.cerc.mis.custom.ModuleFormImpl, written from this program's callers.
package cn.cerc.mis.custom;

import java.util.List;

import cn.cerc.mis.core.IPage;

/** A module page: its help text, its information page and the order of its menus. */
public interface ModuleFormImpl {

    /** The help text shown on the module page. */
    String getModuleReadme();

    IPage information() throws Exception;

    /** Adds the module's menu codes in display order; a module page adds its own after its parent's. */
    default void loadMenuOrder(List<String> menus) {
    }
}

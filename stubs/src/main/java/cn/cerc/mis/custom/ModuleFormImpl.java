// Stand-in for the framework's cn.cerc.mis.custom.ModuleFormImpl, written from this program's callers.
package cn.cerc.mis.custom;

import cn.cerc.mis.core.IPage;

/** A module form also answers with an information page. */
public interface ModuleFormImpl {

    IPage information() throws Exception;
}

// Stand-in for the framework's cn.cerc.mis.excel.output.IAccreditManager, written from this program's callers.
package cn.cerc.mis.excel.output;

import cn.cerc.db.core.IHandle;

/** Decides whether the user may export. */
public interface IAccreditManager {

    boolean isPass(IHandle handle);

    String getDescribe();
}

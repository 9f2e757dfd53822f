// Stand-in for the framework's cn.cerc.mis.excel.output.HistoryWriter, written from this program's callers.
package cn.cerc.mis.excel.output;

import cn.cerc.db.core.IHandle;

/** Records that an export was made. */
public interface HistoryWriter {

    void finish(IHandle handle, ExcelTemplate template);
}

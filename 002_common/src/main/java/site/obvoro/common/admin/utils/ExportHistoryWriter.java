/*
 * Implements the HistoryWriter callback so that, when an Excel export finishes, a general-level
 * export-log entry naming the exported file is appended through the given handle.
 */
package site.obvoro.common.admin.utils;

import cn.cerc.db.core.ClassResource;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.excel.output.ExcelTemplate;
import cn.cerc.mis.excel.output.HistoryWriter;

import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.HistoryType;

public class ExportHistoryWriter implements HistoryWriter {
    private static final ClassResource res = new ClassResource(ExportHistoryWriter.class, "summer-mis");

    @Override
    public void finish(IHandle handle, ExcelTemplate template) {
        // 写入导出日志
        String log = String.format(res.getString(1, Lang.as("系统已经为您导出: %s.xls")), template.getFileName());
        // The message comes from resource string 1, or its fallback text, with the template file
        // name in place of %s, so a file named report gives a message ending in report.xls.
        HistoryLevel.General.append(handle, HistoryType.导出日志, log);
    }
}

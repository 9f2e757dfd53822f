/*
 * Contract for report services: an IService that also supplies a display title.
 */
package site.obvoro.task.vine.report;

import cn.cerc.mis.core.IService;

public interface IReportService extends IService {
    public String title();
}

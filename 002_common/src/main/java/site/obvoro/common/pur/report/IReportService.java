/*
 * Report service contract: an IService that also supplies a title().
 */
package site.obvoro.common.pur.report;

import cn.cerc.mis.core.IService;

/**
 * 采购相关的报表服务，需要实现该接口
 *
 */
public interface IReportService extends IService {

    String title();

}

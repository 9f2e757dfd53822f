package site.obvoro.common.pur.report;

import site.obvoro.common.make.form.IPlugins;

/**
 * 在采购相关报表中启用供应商信息作为备注的插件接口
 *
 */
public interface ISupInfoEnabledReportRemark extends IPlugins {

}

package site.obvoro.common.ord.report;

import site.obvoro.common.make.form.IPlugins;

/**
 * 是否显示报表公司抬头
 *
 */
public interface IShowReportHead extends IPlugins {

}

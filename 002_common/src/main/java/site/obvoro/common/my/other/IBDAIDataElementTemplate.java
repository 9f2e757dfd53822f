/*
 * Single-method contract that produces a DataElementTemplateRecord from the given DataSet.
 */
package site.obvoro.common.my.other;

import cn.cerc.db.core.DataSet;

/**
 * 根據指定人的 DataSet 作分析
 */
public interface IBDAIDataElementTemplate {

    DataElementTemplateRecord analysis(DataSet dataOne);

}

/*
 * Deprecated callback interface that takes an input DataRow and returns a filtered DataRow.
 */
package site.obvoro.common.issue.forms;

import cn.cerc.db.core.DataRow;

@Deprecated
public interface OnServiceCallParam {
    DataRow filter(DataRow dataIn);
}

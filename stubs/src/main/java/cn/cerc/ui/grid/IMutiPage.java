// Stand-in for the framework's cn.cerc.ui.grid.IMutiPage, written from this program's callers.
package cn.cerc.ui.grid;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * The paging of a grid: the grid hands it each written row (saveLineContent) and writes what it
 * returns for the page asked for.
 */
public interface IMutiPage {

    void init(IHandle handle, DataSet dataSet);

    String getInitScript();

    ColumnHead buildHead(String field);

    void setCurrentPageNo(int pageNo);

    void saveLineContent(int recNo, String html);

    String getContentByPageNo(IHandle handle, int pageNo);

    void setPageSize(int pageSize);
}

// Stand-in for the framework's cn.cerc.ui.grid.FullMutiPage, written from this program's callers.
package cn.cerc.ui.grid;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import java.util.ArrayList;
import java.util.List;

/** Paging that shows every row on one page. */
public class FullMutiPage implements IMutiPage {
    private final List<String> contents = new ArrayList<>();
    private int pageNo = 1;

    @Override
    public void init(IHandle handle, DataSet dataSet) {
        contents.clear();
    }

    @Override
    public String getInitScript() {
        return "";
    }

    @Override
    public ColumnHead buildHead(String field) {
        return new ColumnHead("", "");
    }

    @Override
    public void setCurrentPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public void saveLineContent(int recNo, String html) {
        contents.add(html);
    }

    @Override
    public String getContentByPageNo(IHandle handle, int pageNo) {
        return String.join("", contents);
    }

    @Override
    public void setPageSize(int pageSize) {
        // every row is shown
    }

    public int pageNo() {
        return pageNo;
    }
}

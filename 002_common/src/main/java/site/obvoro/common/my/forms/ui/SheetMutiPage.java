/*
 * Grid pager that reads the page number from the "pageno" request parameter and keeps only the
 * rendered rows that fall on that page, joining them back as the page content. A VuiGrid attaches
 * it through request(). Message type 3 clears the stored rows and re-reads the page number. The
 * page size defaults to 500 rows and can be changed with setPageSize.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.ui.grid.ColumnHead;
import cn.cerc.ui.grid.IMutiPage;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiCommonComponent;
import cn.cerc.ui.ssr.core.VuiComponent;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.grid.ISupportGridPage;
import cn.cerc.ui.ssr.grid.VuiGrid;

import jakarta.persistence.Column;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 翻页构件
 */
@Component
@Description("翻页式翻页器（工具栏）")
@VuiCommonComponent
public class SheetMutiPage extends VuiComponent implements IMutiPage, ISupportGridPage {
    private DataSet dataSet;
    @Column
    int pageSize = 500;
    private List<String> contents = new ArrayList<>();
    private int pageNo = 1;

    /**
     * A null handle leaves the page number unchanged, and a null dataSet keeps the previous one. A
     * non-numeric "pageno" makes Integer.parseInt throw, while zero or negative values are
     * ignored.
     */
    public void init(IHandle handle, DataSet dataSet) {
        if (handle != null) {
            String tmp = handle.getRequest().getParameter("pageno");
            if (tmp != null && !"".equals(tmp)) {
                int pageNo = Integer.parseInt(tmp);
                if (pageNo > 0 && pageNo != this.pageNo) {
                    this.pageNo = pageNo;
                }
            }
        }
        if (dataSet != null) {
            this.dataSet = dataSet;
        }
    }

    public String getInitScript() {
        // Ceiling division needs dataSet to have been set through init first. With 1001 rows and
        // 500 per page, the division gives 2 and the remainder 1 makes it 3. pageNo is then
        // clamped into 1..3. An empty dataSet gives 0 pages, so a positive pageNo becomes 0.
        int pagination = this.dataSet.size() / this.pageSize;
        if ((this.dataSet.size() % this.pageSize) > 0) {
            pagination++;
        }
        if (pageNo > pagination) {
            pageNo = pagination;
        } else if (pageNo < 1) {
            pageNo = 1;
        }
        return "";
    }

    /**
     * 构造字段标题
     * 
     * @param field DataSet 字段名
     */
    public ColumnHead buildHead(String field) {
        return new ColumnHead(String.format("gridSort(this,'%s')", field), "");
    }

    public void setCurrentPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void saveLineContent(int recNo, String html) {
        // recNo is treated as 1-based. On page 2 with 500 rows per page, the range is 500 < recNo
        // <= 1000, so records 501 to 1000 are kept.
        int startIndex = this.pageSize * (this.pageNo - 1);
        int endIndex = this.pageSize * this.pageNo;
        if (recNo > startIndex && recNo <= endIndex) {
            this.contents.add(html);
        }
    }

    public String getContentByPageNo(IHandle handle, int pageNo) {
        // Both arguments are ignored. The result is whatever rows saveLineContent collected since
        // the last reset.
        return String.join("", this.contents);
    }

    public SsrBlock request(ISsrBoard owner) {
        if (owner instanceof VuiGrid grid) {
            grid.setPage(this);
        }
        return null;
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
        // Drops the collected rows before rendering starts again and re-reads "pageno" from the
        // handle. The dataSet is kept because init receives null for it.
        case 3:
            this.contents = new ArrayList<>();
            if (msgData instanceof IHandle handle) {
                this.init(handle, null);
            }
            break;
        default:
            break;
        }
    }

    public DataSet dataSet() {
        return dataSet;
    }

    public int size() {
        return pageSize;
    }

    public int pageNo() {
        return pageNo;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}

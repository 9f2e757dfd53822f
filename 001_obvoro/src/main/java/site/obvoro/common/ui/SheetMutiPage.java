/*
 * Acts as the grid's pager: it holds the current page number and page size, and keeps only the
 * HTML of rows that fall on the current page. init takes the page number from the "pageno" request
 * parameter, the grid passes each rendered row to saveLineContent, and getContentByPageNo joins
 * the kept rows. A type 3 message clears the buffer and reads the page number again. request
 * attaches the pager to a VuiGrid owner, and getInitScript keeps the page number inside the page
 * count.
 */
package site.obvoro.common.ui;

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

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Description("翻页式翻页器（工具栏）")
@VuiCommonComponent
public class SheetMutiPage extends VuiComponent implements IMutiPage, ISupportGridPage {
    // 数据记录
    private DataSet dataSet;
    // 每页记录数自定义
    @Column
    int pageSize = 500;
    // 文本緩存
    private List<String> contents = new ArrayList<>();
    // 当前页面
    private int pageNo = 1;

    public SheetMutiPage() {
        super();
    }

    /**
     * A page number is taken only when the parameter is present and greater than zero; text that
     * is not a number makes Integer.parseInt throw. A null dataSet keeps the one already held.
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
        if (dataSet != null)
            this.dataSet = dataSet;
    }

    @Override
    public String getInitScript() {
        // The page count is rounded up: 1001 rows at 500 per page gives 2 with remainder 1, so 3
        // pages, and a saved page 5 is lowered to 3. The returned script is always empty; clamping
        // is the only effect.
        int pagination = dataSet.size() / pageSize;
        if (dataSet.size() % pageSize > 0)
            pagination++;
        if (pageNo > pagination)
            pageNo = pagination;
        else if (pageNo < 1)
            pageNo = 1;
        return "";
    }

    @Override
    public ColumnHead buildHead(String field) {
        return new ColumnHead(String.format("gridSort(this,'%s')", field), "");
    }

    @Override
    public void setCurrentPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public void saveLineContent(int recNo, String html) {
        // recNo is counted from 1: on page 2 with 500 per page, only rows 501 to 1000 are kept.
        int startIndex = pageSize * (pageNo - 1);
        int endIndex = pageSize * pageNo;
        if (recNo > startIndex && recNo <= endIndex)
            contents.add(html);
    }

    @Override
    public String getContentByPageNo(IHandle handle, int pageNo) {
        // The pageNo argument is not used; the buffer already holds only the current page.
        return String.join("", contents);
    }

    public SsrBlock request(ISsrBoard owner) {
        if (owner instanceof VuiGrid grid)
            grid.setPage(this);
        return null;
    }

    @Override
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
        switch (msgType) {
            case 3 -> {
                // The buffer starts fresh here, so rows from an earlier render are not joined
                // again.
                contents = new ArrayList<>();
                if (msgData instanceof IHandle handle) {
                    init(handle, null);
                }
            }
        }
    }

    @Override
    public DataSet dataSet() {
        return dataSet;
    }

    @Override
    public int size() {
        return pageSize;
    }

    @Override
    public int pageNo() {
        return pageNo;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

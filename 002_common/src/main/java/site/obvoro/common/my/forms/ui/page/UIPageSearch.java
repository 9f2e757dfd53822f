package site.obvoro.common.my.forms.ui.page;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.grid.DataGrid;

import site.obvoro.common.my.forms.ui.SheetMutiPage;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;

/**
 * A page with a search form above its content: the form is read with the buffer given, so the
 * conditions entered stay for the next visit; the grids of the page are paged.
 */
public class UIPageSearch extends UIPage {
    private String searchWaitingId;
    private SheetMutiPage pages;

    public UIPageSearch(IForm form) {
        super(form);
    }

    /** A search form in the document header, keeping its values in the buffer. */
    public UIFormHorizontal createSearch(MemoryBuffer buffer) {
        UIFormHorizontal search = new UIFormHorizontal(this.getDocument().getHeader());
        search.setBuffer(buffer);
        this.setSearchWaitingId(search.getId());
        return search;
    }

    public String getSearchWaitingId() {
        return searchWaitingId;
    }

    /** The id of the form the page waits on while a search runs. */
    public void setSearchWaitingId(String searchWaitingId) {
        this.searchWaitingId = searchWaitingId;
        this.put("searchWaitingId", searchWaitingId);
    }

    /** A grid of the data set, made in the owner, paged. */
    public DataGrid createGrid(UIComponent owner, DataSet dataSet) {
        DataGrid grid = new DataGrid(owner);
        grid.setDataSet(dataSet);
        this.pages = new SheetMutiPage();
        grid.setPage(this.pages);
        return grid;
    }

    /** Puts the grid on the request under the id. */
    public void add(String id, DataGrid grid) {
        this.put(id, grid);
    }

    public void setPages(SheetMutiPage pages) {
        this.pages = pages;
    }
}

// Stand-in for the framework's cn.cerc.mis.book.IBookManage, written from this program's callers.
package cn.cerc.mis.book;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;

/** What a book or a source reads from the run that drives it. */
public interface IBookManage extends IHandle {

    /** The month being booked, as yyyyMM. */
    String getBookMonth();

    /** The opening month of the books, as yyyyMM. */
    String getInitMonth();

    Datetime getDateFrom();

    Datetime getDateTo();

    /** Limits a run to one part; null or empty for all. */
    String getPartCode();

    /** True when the books are rebuilt from their sources over a range of months. */
    boolean isBatchMode();

    /** True when the books compute but do not write. */
    boolean isPreviewUpdate();
}

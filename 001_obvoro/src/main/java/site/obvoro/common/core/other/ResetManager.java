package site.obvoro.common.core.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.book.BatchManager;

/**
 * Rebuilds the books it registers (addBook) from their sources (addSource), month by month over
 * the date range it is given (setDateRange).
 */
public class ResetManager extends BatchManager {

    public ResetManager(IHandle handle) {
        super(handle);
    }
}

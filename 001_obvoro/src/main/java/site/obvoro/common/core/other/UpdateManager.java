package site.obvoro.common.core.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.book.BatchManager;

/**
 * Posts the records a document adds (add) into the books it registers (addBook) for the book
 * month, and on into the later months.
 */
public class UpdateManager extends BatchManager {

    public UpdateManager(IHandle handle) {
        super(handle);
    }
}

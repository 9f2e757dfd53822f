// Stand-in for the framework's cn.cerc.mis.book.IBookData, written from this program's callers.
package cn.cerc.mis.book;

import cn.cerc.db.core.Datetime;

/** One record a book source hands to the books of a run. */
public interface IBookData {

    Datetime getDate();

    /** A record that fails this check is not handed to the books. */
    default boolean check() {
        return true;
    }
}

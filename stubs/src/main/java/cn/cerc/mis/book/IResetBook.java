// Stand-in for the framework's cn.cerc.mis.book.IResetBook, written from this program's callers.
package cn.cerc.mis.book;

/** A book rebuilt month by month from its sources. */
public interface IResetBook {

    default void init(IBookManage manage) throws Exception {
    }

    default void init(BatchManager manage) throws Exception {
        init((IBookManage) manage);
    }

    default void ready() throws Exception {
    }

    boolean enroll(IBookData data, boolean virtual) throws Exception;

    /** Rewrites the month's balances from the opening balances and the enrolled records. */
    void reset() throws Exception;

    default void save() throws Exception {
    }
}

// Stand-in for the framework's cn.cerc.mis.book.UpdateBook, written from this program's callers.
package cn.cerc.mis.book;

/** A book that adds the records of a run to its stored balances. */
public interface UpdateBook {

    default void init(IBookManage manage) throws Exception {
    }

    default void init(BatchManager manage) throws Exception {
        init((IBookManage) manage);
    }

    /** True when the book keeps balances by month, so later months carry the change forward. */
    default boolean isKnowMonth() {
        return false;
    }

    default void ready() throws Exception {
    }

    /**
     * Takes one record; a virtual record belongs to an earlier month and only moves the opening
     * balance. Returns false when the record is not for this book.
     */
    boolean enroll(IBookData data, boolean virtual) throws Exception;

    void update() throws Exception;

    default void save() throws Exception {
    }
}

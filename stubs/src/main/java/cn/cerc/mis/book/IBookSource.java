// Stand-in for the framework's cn.cerc.mis.book.IBookSource, written from this program's callers.
package cn.cerc.mis.book;

/** Reads the documents of the run's month and hands them to the list as book records. */
public interface IBookSource {

    default void open(IBookManage manage) throws Exception {
    }

    default void open(BatchManager manage) throws Exception {
        open((IBookManage) manage);
    }

    void output(BookDataList list) throws Exception;
}

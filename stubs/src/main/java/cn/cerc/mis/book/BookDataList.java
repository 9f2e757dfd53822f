// Stand-in for the framework's cn.cerc.mis.book.BookDataList, written from this program's callers.
package cn.cerc.mis.book;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The records the sources of a run put out, in order. */
public class BookDataList implements Iterable<IBookData> {
    private final List<IBookData> items = new ArrayList<>();

    public <T extends IBookData> T add(T item) {
        items.add(item);
        return item;
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public Iterator<IBookData> iterator() {
        return items.iterator();
    }
}

package site.obvoro.common.admin.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of strings, each with an object beside it, in the order added; getDelimitedText joins
 * them with the delimiter (a comma unless set); a for-each walks the strings in order.
 */
public class TStringList implements Iterable<String> {
    private final List<String> strings = new ArrayList<>();
    private final List<Object> objects = new ArrayList<>();
    private String delimiter = ",";

    public void add(String value) {
        AddObject(value, null);
    }

    public void AddObject(String value, Object object) {
        strings.add(value);
        objects.add(object);
    }

    public String Strings(int index) {
        return strings.get(index);
    }

    public Object getObjects(int index) {
        return objects.get(index);
    }

    public int count() {
        return strings.size();
    }

    /** The position of the value, or -1 when it is not in the list. */
    public int indexOf(String value) {
        return strings.indexOf(value);
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public String getDelimitedText() {
        return String.join(delimiter, strings);
    }

    @Override
    public Iterator<String> iterator() {
        return strings.iterator();
    }
}

// Stand-in for the framework's cn.cerc.db.log.KnowallException, written from this program's callers.
package cn.cerc.db.log;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.db.exception.IKnowall;

// An exception that collects data lines, handed to the logger as the throwable of a log line.
public class KnowallException extends RuntimeException implements IKnowall {
    private static final long serialVersionUID = 1L;
    private final List<String> data = new ArrayList<>();

    public KnowallException(String message) {
        super(message);
    }

    public KnowallException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public KnowallException add(String... items) {
        for (String item : items)
            data.add(item);
        return this;
    }

    public KnowallException addMapOf(String key, Object value) {
        data.add(key + ": " + value);
        return this;
    }

    @Override
    public String[] getData() {
        return data.toArray(new String[0]);
    }

    @Override
    public String getMessage() {
        return data.isEmpty() ? super.getMessage() : super.getMessage() + " " + data;
    }
}

// Stand-in for the framework's cn.cerc.db.core.HtmlWriter, written from this program's callers.
package cn.cerc.db.core;

/** Collects HTML text; print adds, println adds with a line break, both take format arguments. */
public class HtmlWriter {
    private final StringBuilder builder = new StringBuilder();

    public HtmlWriter print(String value) {
        builder.append(value);
        return this;
    }

    public HtmlWriter print(String format, Object... args) {
        builder.append(args.length == 0 ? format : String.format(format, args));
        return this;
    }

    public HtmlWriter println(String value) {
        builder.append(value).append("\n");
        return this;
    }

    public HtmlWriter println(String format, Object... args) {
        builder.append(args.length == 0 ? format : String.format(format, args)).append("\n");
        return this;
    }

    public HtmlWriter print(Object value) {
        builder.append(value);
        return this;
    }

    public HtmlWriter println(Object value) {
        builder.append(value).append("\n");
        return this;
    }

    public int length() {
        return builder.length();
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}

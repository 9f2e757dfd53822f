/*
 * Collects several error messages in one exception so a caller can add them as checks fail and
 * then throw once through checkErrors. While a section is set, each message stored through add
 * gets that section as a bracketed prefix. getMessage joins every item and ends each one with
 * CRLF.
 */
package site.obvoro.common.admin.other.exception;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Lang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorListException extends DataException implements Serializable {
    private static final long serialVersionUID = 4284750366499233051L;
    protected List<String> items = new ArrayList<>();
    private String section;

    public ErrorListException() {
        super();
    }

    /**
     * The constructor message becomes the first item exactly as given, with no prefix, because no
     * section can be set yet.
     */
    public ErrorListException(String msg) {
        super(msg);
        this.items.add(msg);
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Returns this so calls can be chained; with section "Stock" and msg "empty" the stored item
     * is "[Stock]empty".
     */
    public ErrorListException add(String msg) {
        if (this.section != null)
            this.items.add(String.format("[%s]%s", this.section, msg));
        else
            this.items.add(msg);
        return this;
    }

    /**
     * The arguments go through String.format first and the result goes through add(String), so the
     * section prefix applies here as well.
     */
    public ErrorListException add(String msg, Object... args) {
        return this.add(String.format(msg, args));
    }

    public int count() {
        return this.items.size();
    }

    /**
     * Each item of the other exception is added again through add, so this object's current
     * section, if set, is put in front of it.
     */
    public void append(ErrorListException err) {
        for (String item : err.items)
            this.add(item);
    }

    /**
     * Throws this object only when at least one item exists. Above 10 items it keeps the
     * first 10 and adds a note line, so 25 items become 11 lines.
     */
    public void checkErrors() throws ErrorListException {
        if (this.items.size() > 0) {
            if (this.items.size() > 10) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    list.add(this.items.get(i));
                }
                list.add(Lang.as("讯息超过10行以上，其它内容未显示！！！"));
                this.items.clear();
                this.items = list;
            }

            throw this;
        }
    }

    /**
     * The superclass message is replaced by the joined items, so the constructor text appears only
     * as the first item.
     */
    @Override
    public String getMessage() {
        StringBuilder buff = new StringBuilder();
        for (String item : this.items)
            buff.append(item).append("\r\n");
        return buff.toString();
    }

}

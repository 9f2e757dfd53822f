/*
 * Collects several error messages in one service exception so validation can keep going and report
 * them all together. Callers add messages, optionally tagged with the current section, and then
 * call checkErrors. It throws this same exception if anything was collected. getMessage joins all
 * items one per line.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.ServiceException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorListException extends ServiceException implements Serializable {
    private static final long serialVersionUID = 4284750366499233051L;

    protected List<String> items = new ArrayList<>();
    private String section;

    public ErrorListException() {
        super();
    }

    /**
     * The constructor message also becomes the first item.
     */
    public ErrorListException(String msg) {
        super(msg);
        items.add(msg);
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public ErrorListException add(String msg) {
        // 附加所属区段
        if (section != null) {
            // For example, section Head and message Qty missing give the item [Head]Qty missing.
            items.add(String.format("[%s]%s", section, msg));
        } else {
            items.add(msg);
        }
        return this;
    }

    public ErrorListException add(String msg, Object... args) {
        return add(String.format(msg, args));
    }
    
    public int count() {
        return items.size();
    }

    /**
     * Items are re-added through add, so they get this instance's section prefix on top of any
     * prefix the source already gave them.
     */
    public void append(ErrorListException err) {
        for (String item : err.items) {
            this.add(item);
        }
    }

    public void checkErrors() throws ErrorListException {
        if (items.size() > 0) {
            // At more than 10 items only the first 10 are kept and a notice line is appended,
            // giving exactly 11 lines. The dropped items are lost from this instance.
            if (items.size() > 10) {
                // 只保留前10条讯息进行提示
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < 10; i++)
                    list.add(items.get(i));
                list.add("讯息超过10行以上，其它内容未显示！！！");
                items.clear();
                items = list;
            }
            throw this;
        }
    }

    @Override
    public String getMessage() {
        StringBuilder buff = new StringBuilder();
        for (String item : items) {
            // Each item ends with CRLF, so the text also ends with one; with no items the message
            // is an empty string.
            buff.append(item).append("\r\n");
        }
        return buff.toString();
    }
}

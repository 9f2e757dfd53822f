// Stand-in for the framework's cn.cerc.db.tool.SimpleMessage, written from this program's callers.
package cn.cerc.db.tool;

import cn.cerc.db.core.StateMessage;

// A result of success or failure with a message.
public class SimpleMessage extends StateMessage {

    public SimpleMessage() {
        this(true, "");
    }

    public SimpleMessage(boolean result, String message) {
        super(result, message);
    }

    public static SimpleMessage ok() {
        return new SimpleMessage(true, "");
    }

    public static SimpleMessage fail(String message) {
        return new SimpleMessage(false, message);
    }
}

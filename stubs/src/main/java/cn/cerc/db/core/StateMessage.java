// Stand-in for the framework's cn.cerc.db.core.StateMessage, written from this program's callers.
package cn.cerc.db.core;

import java.io.Serializable;

/** An outcome: ok or not (state above 0 is ok) with a message. DataSet is one. */
public class StateMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    protected int state;
    protected String message;

    protected StateMessage() {
    }

    public StateMessage(boolean result, String message) {
        this.state = result ? 1 : 0;
        this.message = message;
    }

    public boolean isOk() {
        return state > 0;
    }

    public boolean isFail() {
        return !isOk();
    }

    public int state() {
        return state;
    }

    public String message() {
        return message;
    }

    public StateMessage setMessage(String message) {
        this.message = message;
        return this;
    }
}

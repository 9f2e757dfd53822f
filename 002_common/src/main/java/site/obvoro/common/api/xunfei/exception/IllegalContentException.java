/*
 * Checked exception that carries only the message text passed to its constructor.
 */
package site.obvoro.common.api.xunfei.exception;

public class IllegalContentException extends Exception {

    private static final long serialVersionUID = -7562572449267653508L;

    public IllegalContentException(String message) {
        super(message);
    }

}

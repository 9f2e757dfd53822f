/*
 * Checked exception with no message, thrown when polling outlasts its timeout.
 */
package site.obvoro.common.api.xunfei.exception;

public class AwaitTimeOutException extends Exception {

    private static final long serialVersionUID = 3692157305631959465L;
}

/*
 * Declares one method that returns a String and may throw any Exception.
 */
package site.obvoro.common.pur.forms;

public interface FirstSupBookImpl {
    String getAndSetDefaultBook() throws Exception;
}

/*
 * Declares one operation, getAndSetDefaultBook, returning a String and allowed to throw any
 * exception.
 */
package site.obvoro.common.core;

public interface FirstSupBookImpl {

    String getAndSetDefaultBook() throws Exception;
}

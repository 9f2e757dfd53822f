/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package site.obvoro.common.admin.config;

public class ObvoroAdmin {
}

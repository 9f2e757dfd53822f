/*
 * An abstract class with no members, fields or methods at all.
 */
package site.obvoro.common.admin.services;

public abstract class OptionBoolean {

}

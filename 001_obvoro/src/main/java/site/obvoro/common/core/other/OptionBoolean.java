/*
 * Empty abstract class with no members, so subclasses inherit nothing from it.
 */
package site.obvoro.common.core.other;

public abstract class OptionBoolean {

}

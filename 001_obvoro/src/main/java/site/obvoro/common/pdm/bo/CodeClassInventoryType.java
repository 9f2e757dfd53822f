/*
 * Declares three fixed inventory list kinds as plain enum constants with no state.
 */
package site.obvoro.common.pdm.bo;

public enum CodeClassInventoryType {
	大类清单, 规格清单, 规格子项清单;
}

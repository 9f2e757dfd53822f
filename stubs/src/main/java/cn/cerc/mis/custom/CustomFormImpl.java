// Stand-in for the framework's cn.cerc.mis.custom.CustomFormImpl, written from this program's callers.
package cn.cerc.mis.custom;

/** Marks the program's own base form. */
public interface CustomFormImpl {
}

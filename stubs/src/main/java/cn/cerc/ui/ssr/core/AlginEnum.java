// Stand-in for the framework's cn.cerc.ui.ssr.core.AlginEnum, written from this program's callers.
package cn.cerc.ui.ssr.core;

public enum AlginEnum {
    left, center, right;
}

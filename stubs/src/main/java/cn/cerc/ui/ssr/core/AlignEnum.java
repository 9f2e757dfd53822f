// Stand-in for the framework's cn.cerc.ui.ssr.core.AlignEnum, written from this program's callers.
package cn.cerc.ui.ssr.core;

public enum AlignEnum {
    Left, Center, Right;
}

// Stand-in for the framework's cn.cerc.ui.core.ViewDisplay, written from this program's callers.
package cn.cerc.ui.core;

public enum ViewDisplay {
    强制显示,
    选择显示,
    默认隐藏;
}

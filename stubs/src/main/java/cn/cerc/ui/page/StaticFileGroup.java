// Stand-in for the framework's cn.cerc.ui.page.StaticFileGroup, written from this program's callers.
package cn.cerc.ui.page;

public enum StaticFileGroup {
    低频更新,
    中频更新,
    高频更新;
}

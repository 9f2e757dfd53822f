// Stand-in for the framework's cn.cerc.ui.page.StaticFileVersionImpl, written from this program's callers.
package cn.cerc.ui.page;

public interface StaticFileVersionImpl {

    String getVersion(StaticFileGroup group);
}

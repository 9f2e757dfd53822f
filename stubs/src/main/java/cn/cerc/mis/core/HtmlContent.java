// Stand-in for the framework's cn.cerc.mis.core.HtmlContent, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.HtmlWriter;

// A piece of page content that writes itself.
public interface HtmlContent {
    void output(HtmlWriter html);
}

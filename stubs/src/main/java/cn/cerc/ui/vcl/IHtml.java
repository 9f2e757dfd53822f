// Stand-in for the framework's cn.cerc.ui.vcl.IHtml, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;

/** Something that writes itself as HTML. */
public interface IHtml {

    void output(HtmlWriter html);
}

// Stand-in for the framework's cn.cerc.mis.core.HtmlWriter, written from this program's callers.
package cn.cerc.mis.core;

// Older name of the HTML text builder.
public class HtmlWriter extends cn.cerc.db.core.HtmlWriter {
}

// Stand-in for the framework's cn.cerc.ui.ssr.report.ISupportRpt, written from this program's callers.
package cn.cerc.ui.ssr.report;

/** Marks the components a report (PDF) page may hold. */
public interface ISupportRpt {

}

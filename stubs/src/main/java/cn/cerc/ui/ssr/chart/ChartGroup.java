// Stand-in for the framework's cn.cerc.ui.ssr.chart.ChartGroup, written from this program's callers.
package cn.cerc.ui.ssr.chart;

/** A chart card of this kind, written as the plain table of its data. */
public class ChartGroup extends VuiAbstractChart {

}

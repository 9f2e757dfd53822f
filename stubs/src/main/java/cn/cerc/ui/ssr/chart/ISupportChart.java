// Stand-in for the framework's cn.cerc.ui.ssr.chart.ISupportChart, written from this program's callers.
package cn.cerc.ui.ssr.chart;

/** Marks the components a chart page (data card) may hold. */
public interface ISupportChart {

}

/*
 * Marker subtype of IVuiReport that adds no members of its own.
 */
package site.obvoro.common.core;

public interface IVuiReportLine extends IVuiReport {
}

// Stand-in for the framework's cn.cerc.mis.core.PerformanceManager, written from this program's callers.
package cn.cerc.mis.core;

// Counts the calls that were measured.
public interface PerformanceManager {
    long getTotal();
}

// Stand-in for the framework's cn.cerc.mis.core.ServiceCacheLevel, written from this program's callers.
package cn.cerc.mis.core;

public enum ServiceCacheLevel {
    system, corp, user, token;
}

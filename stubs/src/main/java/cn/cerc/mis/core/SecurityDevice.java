// Stand-in for the framework's cn.cerc.mis.core.SecurityDevice, written from this program's callers.
package cn.cerc.mis.core;

public enum SecurityDevice {
    permit, login, check, forbid;
}

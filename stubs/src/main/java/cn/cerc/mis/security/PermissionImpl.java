// Stand-in for the framework's cn.cerc.mis.security.PermissionImpl, written from this program's callers.
package cn.cerc.mis.security;

// Marks a class that lists permission codes.
public interface PermissionImpl {
}

// Stand-in for the framework's cn.cerc.mis.security.PassportRecord, written from this program's callers.
package cn.cerc.mis.security;

import cn.cerc.db.core.IHandle;

// What the session's user may do with one permission code.
public class PassportRecord {
    private final IHandle handle;
    private final String permission;

    public PassportRecord(IHandle handle, String permission) {
        this.handle = handle;
        this.permission = permission;
    }

    public boolean isExecute() {
        return SecurityPolice.check(handle, permission);
    }

    public boolean isAppend() {
        return SecurityPolice.check(handle, permission, "insert");
    }

    public boolean isModify() {
        return SecurityPolice.check(handle, permission, "update");
    }

    public boolean isDelete() {
        return SecurityPolice.check(handle, permission, "delete");
    }

    public boolean isFinish() {
        return SecurityPolice.check(handle, permission, "final");
    }

    public boolean isCancel() {
        return SecurityPolice.check(handle, permission, "cancel");
    }

    public boolean isRecycle() {
        return SecurityPolice.check(handle, permission, "recycle");
    }

    public boolean isAdmin() {
        return SecurityPolice.isAdmin(handle);
    }
}

// Stand-in for the framework's cn.cerc.mis.security.OperatorData, written from this program's callers.
package cn.cerc.mis.security;

// A permission code with the operation asked for (insert, update, delete, final, cancel, recycle, export, report ...).
public class OperatorData {
    private final String permission;
    private final String operator;
    private String version;

    public OperatorData(String permission) {
        this(permission, null);
    }

    public OperatorData(String permission, String operator) {
        this.permission = permission;
        this.operator = operator;
    }

    public String getPermission() {
        return permission;
    }

    public String getOperator() {
        return operator;
    }

    public String getVersion() {
        return version;
    }

    public OperatorData setVersion(String version) {
        this.version = version;
        return this;
    }
}

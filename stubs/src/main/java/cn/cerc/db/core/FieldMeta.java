// Stand-in for the framework's cn.cerc.db.core.FieldMeta, written from this program's callers.
package cn.cerc.db.core;

import java.io.Serializable;

/** One column of a DataSet/DataRow: its code, title, kind and entity details. */
public class FieldMeta implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public enum FieldKind {
        Memory, Storage, Calculated;
    }

    private String code;
    private String name;
    private FieldKind kind;
    private String remark;
    private boolean identification;
    private boolean autoincrement;
    private boolean nullable = true;
    private Class<?> type;
    private transient History history;

    public FieldMeta(String code) {
        this(code, FieldKind.Memory);
    }

    public FieldMeta(String code, FieldKind kind) {
        if (code == null || code.isEmpty())
            throw new IllegalArgumentException("field code is empty");
        this.code = code;
        this.kind = kind;
    }

    public String code() {
        return code;
    }

    public String name() {
        return name;
    }

    public FieldMeta setName(String name) {
        this.name = name;
        return this;
    }

    public FieldKind kind() {
        return kind;
    }

    public FieldMeta setKind(FieldKind kind) {
        this.kind = kind;
        return this;
    }

    public boolean storage() {
        return kind == FieldKind.Storage;
    }

    public String remark() {
        return remark;
    }

    public FieldMeta setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public boolean identification() {
        return identification;
    }

    public FieldMeta setIdentification(boolean identification) {
        this.identification = identification;
        return this;
    }

    public boolean autoincrement() {
        return autoincrement;
    }

    public FieldMeta setAutoincrement(boolean autoincrement) {
        this.autoincrement = autoincrement;
        return this;
    }

    public boolean nullable() {
        return nullable;
    }

    public FieldMeta setNullable(boolean nullable) {
        this.nullable = nullable;
        return this;
    }

    public Class<?> type() {
        return type;
    }

    public FieldMeta setType(Class<?> type) {
        this.type = type;
        return this;
    }

    public History history() {
        return history;
    }

    public FieldMeta setHistory(History history) {
        this.history = history;
        return this;
    }

    @Override
    public FieldMeta clone() {
        try {
            return (FieldMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return code;
    }
}

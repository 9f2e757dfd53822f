// Stand-in for the framework's cn.cerc.mis.ado.UsedEnum, written from this program's callers.
package cn.cerc.mis.ado;

public enum UsedEnum {
    未使用, 使用中, 已停用;
}

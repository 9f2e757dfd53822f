// Stand-in for the framework's cn.cerc.mis.ado.AdoTable, written from this program's callers.
package cn.cerc.mis.ado;

// Base of some entities, the same as CustomEntity.
public abstract class AdoTable extends CustomEntity {
}

// Stand-in for the framework's cn.cerc.mis.ado.EmptyEntity, written from this program's callers.
package cn.cerc.mis.ado;

// An entity with no fields, for service sides that carry none.
public class EmptyEntity extends CustomEntity {
}

// Stand-in for the framework's cn.cerc.mis.exception.IKnowall, written from this program's callers.
package cn.cerc.mis.exception;

public interface IKnowall {
}

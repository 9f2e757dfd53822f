// Stand-in for the framework's cn.cerc.mis.core.IOriginOwner, written from this program's callers.
package cn.cerc.mis.core;

// A component that knows the form it was built for.
public interface IOriginOwner {
    Object getOrigin();
}

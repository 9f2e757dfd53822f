// Stand-in for the framework's cn.cerc.mis.core.IBufferKey, written from this program's callers.
package cn.cerc.mis.core;

public interface IBufferKey {
    int getStartingPoint();

    int getMinimumNumber();

    int getMaximumNumber();
}

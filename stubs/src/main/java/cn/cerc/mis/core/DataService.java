// Stand-in for the framework's cn.cerc.mis.core.DataService, written from this program's callers.
package cn.cerc.mis.core;

// Older base of the services whose methods take the handle and dataIn.
public abstract class DataService implements IService {
}

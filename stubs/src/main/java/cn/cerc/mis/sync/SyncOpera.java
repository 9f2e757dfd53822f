// Stand-in for the framework's cn.cerc.mis.sync.SyncOpera, written from this program's callers.
package cn.cerc.mis.sync;

/** What happened to a synchronized row. */
public enum SyncOpera {
    Append, Update, Delete, Reset;
}

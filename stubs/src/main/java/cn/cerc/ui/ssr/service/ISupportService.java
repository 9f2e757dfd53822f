// Stand-in for the framework's cn.cerc.ui.ssr.service.ISupportService, written from this program's callers.
package cn.cerc.ui.ssr.service;

/** Marks the components a designed service may hold. */
public interface ISupportService {

    /** The prefix of the ids the designer gives to components of this kind. */
    default String getIdPrefix() {
        return "service";
    }

}

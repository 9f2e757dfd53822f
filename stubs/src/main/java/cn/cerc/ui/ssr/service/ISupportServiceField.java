// Stand-in for the framework's cn.cerc.ui.ssr.service.ISupportServiceField, written from this program's callers.
package cn.cerc.ui.ssr.service;

/** A field entry of a designed service. */
public interface ISupportServiceField {

    String field();

}

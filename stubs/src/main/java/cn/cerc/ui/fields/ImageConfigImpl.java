// Stand-in for the framework's cn.cerc.ui.fields.ImageConfigImpl, written from this program's callers.
package cn.cerc.ui.fields;

public interface ImageConfigImpl {

    String getClassProperty(Class<?> owner, String packageId, String key, String defaultValue);
}

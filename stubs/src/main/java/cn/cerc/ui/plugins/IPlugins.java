// Stand-in for the framework's cn.cerc.ui.plugins.IPlugins, written from this program's callers.
package cn.cerc.ui.plugins;

/** Marks a per-corp plugin bean of a form (bean id: form class name + "_" + corp number). */
public interface IPlugins {
}

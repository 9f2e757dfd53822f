// Stand-in for the framework's cn.cerc.ui.ssr.core.VuiCommonComponent, written from this program's callers.
package cn.cerc.ui.ssr.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VuiCommonComponent {
}

// Stand-in for the framework's cn.cerc.ui.ssr.page.VuiMatches, written from this program's callers.
package cn.cerc.ui.ssr.page;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VuiMatches {
    String[] value();
}

/*
 * Caches, for each class, the values read from its Webform, Permission and Spring Component
 * annotations in a static ConcurrentHashMap. create returns the cached helper for a class if there
 * is one; otherwise it builds one and stores it. The constructor reads the annotations once. Any
 * field whose annotation is absent stays null, or false for appStore. The accessors only return
 * these stored values.
 */
package site.obvoro.common.core.other;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

public class WebfommHelper<T> {
    private static ConcurrentHashMap<Class<?>, WebfommHelper<?>> items = new ConcurrentHashMap<>();
    private Class<T> clazz;
    private String name;
    private String module;
    private boolean appStore;
    private String permission;
    private String beanId;

    @SuppressWarnings("unchecked")
    public static <T> WebfommHelper<T> create(Class<T> clazz) {
        WebfommHelper<T> result = (WebfommHelper<T>) items.get(clazz);
        if (result != null)
            return result;
        // The new helper is put into the map so later calls for the same class return it from the
        // cache.
        synchronized (WebfommHelper.class) {
            result = new WebfommHelper<>(clazz);
            items.put(clazz, result);
        }
        return result;
    }

    private WebfommHelper(Class<T> clazz) {
        this.clazz = clazz;
        Webform webform = clazz.getAnnotation(Webform.class);
        if (webform != null) {
            this.name = webform.name();
            this.module = webform.module();
            // appStore is true only when the form's group is the 选购菜单 constant.
            this.appStore = webform.group().equals(MenuGroupEnum.选购菜单);
        }
        Permission permission = clazz.getAnnotation(Permission.class);
        if (permission != null)
            this.permission = permission.value();
        Component component = clazz.getAnnotation(Component.class);
        if (component != null)
            this.beanId = component.value();
    }

    public Class<T> clazz() {
        return clazz;
    }

    public String name() {
        return name;
    }

    public String module() {
        return module;
    }

    public boolean appStore() {
        return appStore;
    }

    public String permission() {
        return permission;
    }

    public String beanId() {
        return beanId;
    }
}

/*
 * Reads a class's Webform, Permission and Spring Component annotations once and exposes their
 * values through plain accessors. create hands out helpers from a static map keyed by class and
 * builds and stores a new one when none is cached. The constructor does all the annotation
 * reading, so later calls only return stored values.
 */
package site.obvoro.common.my.forms.ui.page;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

public class WebfommHelper<T> {
    /**
     * Shared by every helper type; holds at most one entry per class passed to create.
     */
    private static ConcurrentHashMap<Class<?>, WebfommHelper<?>> items = new ConcurrentHashMap<>();
    private Class<T> clazz;
    private String name;
    private String module;
    private boolean appStore;
    private String permission;
    private String beanId;

    public static <T> WebfommHelper<T> create(Class<T> clazz) {
        WebfommHelper<T> result = (WebfommHelper<T>) items.get(clazz);
        if (result != null)
            return result;

        synchronized (WebfommHelper.class) {
            result = new WebfommHelper<>(clazz);
            items.put(clazz, result);
            return result;
        }
    }

    private WebfommHelper(Class<T> clazz) {
        this.clazz = clazz;
        Webform webform = clazz.getAnnotation(Webform.class);
        // Without a Webform annotation, name and module stay null and appStore stays false.
        if (webform != null) {
            this.name = webform.name();
            this.module = webform.module();
            // appStore is true only when the annotation's group equals MenuGroupEnum.选购菜单.
            this.appStore = webform.group().equals(MenuGroupEnum.选购菜单);
        }

        // permission stays null when the class has no Permission annotation.
        Permission permission = clazz.getAnnotation(Permission.class);
        if (permission != null) {
            this.permission = permission.value();
        }

        Component component = clazz.getAnnotation(Component.class);
        // beanId stays null when the class is not annotated with Component.
        if (component != null) {
            this.beanId = component.value();
        }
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

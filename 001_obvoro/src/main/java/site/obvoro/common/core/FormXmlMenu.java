/*
 * Builds a map of menu entries once, when the class loads, from every AbstractForm bean defined in
 * app-forms.xml on the classpath, keyed by bean name. Each form's module, name, permission and
 * params are copied into a MenuMetadata, along with several fixed values. A bean that fails to
 * create is logged and skipped; any other exception is logged and leaves the map with the entries
 * added so far. getItems and get read this shared static map.
 */
package site.obvoro.common.core;

import cn.cerc.mis.core.AbstractForm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.CannotLoadBeanClassException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.menus.MenuMetadata;

@Component
@Scope("prototype")
public class FormXmlMenu {
    private static final Logger log = LoggerFactory.getLogger(FormXmlMenu.class);

    /**
     * LinkedHashMap keeps the menus in the order the bean names were returned.
     */
    private static final Map<String, MenuMetadata> menus = new LinkedHashMap<>();

    static {
        try {
            String xmlFile = "app-forms.xml";
            ApplicationContext forms = new ClassPathXmlApplicationContext(xmlFile);
            for (String formCode : forms.getBeanNamesForType(AbstractForm.class)) {
                AbstractForm form;
                try {
                    form = (AbstractForm) forms.getBean(formCode);
                } catch (BeanCreationException e) {
                    log.error(e.getMessage());
                    continue;
                } catch (CannotLoadBeanClassException e) {
                    log.error(String.format("bean %s not create!", formCode));
                    continue;
                }

                // 转换整个Bean成菜单数据
                MenuMetadata meta = new MenuMetadata();
                meta.setModule(form.getModule());
                meta.setId(formCode);
                meta.setName(form.getName());
                meta.setProccode(form.getPermission());
                // Only the exact string "true" counts, so "TRUE" gives false. security defaults to
                // true when the param is absent, while hide, folder and custom default to false.
                meta.setSecurity("true".equals(form.getParam("security", "true")));
                meta.setHide("true".equals(form.getParam("hide", "false")));
                meta.setFolder("true".equals(form.getParam("folder", "false")));
                meta.setCustom("true".equals(form.getParam("custom", "false")));
                // These entries are always marked web-only, with no phone or win flag and empty
                // page number and image.
                meta.setPhone(false);
                meta.setDescribe(form.getParam("remark", ""));
                meta.setPageNo("");
                meta.setImage("");
                meta.setClazz(form.getClass().getName());
                meta.setWeb(true);
                meta.setWin(false);
                meta.setVersions(form.getParam("verlist", ""));
                menus.put(meta.getId(), meta);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Returns the shared map itself, so any change a caller makes is seen by all users.
     */
    public static Map<String, MenuMetadata> getItems() {
        return menus;
    }

    /**
     * Returns null for a bean ID that was not loaded.
     */
    public static MenuMetadata get(String beanID) {
        return menus.get(beanID);
    }
}

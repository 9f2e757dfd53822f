/*
 * Provides developer utilities as a prototype-scoped form whose execute renders nothing.
 * getEntityTable walks every CustomEntity bean in the Spring context and prints one line per bean
 * to standard output. Each line holds the class's simple name, the name of a static field called
 * "table" (matched without case) and its value. When that value is empty, the name from the
 * jakarta Table annotation is printed instead.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.IPage;

import jakarta.persistence.Table;

import java.lang.reflect.Field;
import java.util.Optional;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

/**
 * 小工具集合
 */
@Component
@Scope("prototype")
public class FrmTools extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        // There is no page for the default entry.
        return null;
    }

    public IPage getEntityTable() {

        // Each bean contributes its runtime class, so two beans of one class print two lines.
        SpringBean.context().getBeansOfType(CustomEntity.class).values().stream()
                .map(Object::getClass)
                .forEach(clazz -> {
                    Field[] fields = clazz.getDeclaredFields();
                    String name = "";
                    String value = "";
                    for (var field : fields) {
                        if ("table".equalsIgnoreCase(field.getName())) {
                            name = field.getName();
                            try {
                                // Passing null reads the field as static. An
                                // IllegalAccessException is rethrown unchecked, which ends the
                                // loop for all remaining classes.
                                value = (String) field.get(null);
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                            break;
                        }
                    }
                    // Covers a missing or empty table field. For example, a class Foo with no such
                    // field and @Table(name = "t_foo") prints "Foo.<tab>t_foo" with an empty field
                    // name.
                    if (Utils.isEmpty(value)) {
                        value = Optional.ofNullable(clazz.getAnnotation(Table.class)).map(Table::name).orElse("");
                    }
                    System.out.println(String.format("%s.%s\t%s", clazz.getSimpleName(), name, value));
                });
        // Output goes only to the console, so the caller receives no page.
        return null;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}

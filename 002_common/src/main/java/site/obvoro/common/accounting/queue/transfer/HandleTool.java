/*
 * Gives its subclasses two reflection helpers over their own instance fields: dataRow copies every
 * non-null field into a DataRow keyed by field name, and gatherFieldDescriptions maps each
 * @Data-annotated field name to its label. Both walk the class chain from the runtime class up to
 * Object, then reverse it so that ancestors are visited first.
 */
package site.obvoro.common.accounting.queue.transfer;

import cn.cerc.db.core.DataRow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HandleTool {

    /**
     * Null fields are skipped rather than written, so a null in a subclass leaves an ancestor's
     * same-named value in place: parent tbNo "A" and child tbNo null give tbNo "A". If one field
     * cannot be read, the row gathered so far is returned and the later fields are dropped.
     */
    public DataRow dataRow() {
        DataRow dataRow = new DataRow();
        // 获取当前类及其父类的 class 对象
        List<Class<?>> classList = new ArrayList<>();
        Class<?> currentClass = this.getClass();
        // 取出所有父类
        while (currentClass != null) {
            classList.add(currentClass);
            currentClass = currentClass.getSuperclass();
        }
        // 逆转顺序，父类在前，子类的同名属性覆盖父类
        Collections.reverse(classList);
        for (Class<?> aClass : classList) {
            Field[] fields = aClass.getDeclaredFields();
            for (Field field : fields) {
                try {
                    // This is needed because the subclasses keep these fields private.
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        dataRow.setValue(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    return dataRow;
                }
            }
        }
        return dataRow;
    }

    public Map<String, String> gatherFieldDescriptions() {
        Map<String, String> map = new LinkedHashMap<>();
        List<Class<?>> classList = new ArrayList<>();
        Class<?> currentClass = this.getClass();
        // 取出所有父类
        while (currentClass != null) {
            classList.add(currentClass);
            currentClass = currentClass.getSuperclass();
        }
        // 逆转顺序，父类在前，子类的同名属性覆盖父类
        Collections.reverse(classList);
        for (Class<?> aClass : classList) {
            Field[] fields = aClass.getDeclaredFields();
            for (Field field : fields) {
                Data dataAnnotation = field.getAnnotation(Data.class);
                if (dataAnnotation != null) {
                    map.put(field.getName(), dataAnnotation.describe());
                }
            }
        }
        return map;
    }

}

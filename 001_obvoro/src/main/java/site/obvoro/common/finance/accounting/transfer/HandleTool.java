/*
 * Gives every subclass two reflective views of its own instance fields. The first copies the
 * non-null values into a DataRow. The second collects the descriptions of @Data-annotated fields.
 * Both walk the class chain from the concrete class up to Object, then reverse it so ancestors are
 * visited first. A subclass field that shares a name with an ancestor field is therefore processed
 * last.
 */
package site.obvoro.common.finance.accounting.transfer;

import cn.cerc.db.core.DataRow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HandleTool {

    /**
     * Static fields are read too, since getDeclaredFields returns them alongside instance fields.
     * Null values are skipped, so a field that was never set produces no key at all rather than a
     * null entry.
     */
    public DataRow dataRow() {
        DataRow dataRow = new DataRow();
        List<Class<?>> classList = new ArrayList<>();
        // 收集所有类（包括父类）
        for (Class<?> currentClass = this.getClass(); currentClass != null; currentClass = currentClass.getSuperclass()) {
            classList.add(currentClass);
        }
        // 反转列表，以确保从父类到子类的赋值顺序
        Collections.reverse(classList);

        for (Class<?> aClass : classList) {
            // The JVM does not guarantee the order in which getDeclaredFields returns fields
            // within a single class.
            Field[] fields = aClass.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true); // 设置字段可访问
                    Object value = field.get(this);
                    if (value != null) {
                        dataRow.setValue(field.getName(), value);
                    }
                } catch (
                        IllegalAccessException e) {
                    // An access failure ends the walk early. The row is returned holding only the
                    // fields copied before the failing one.
                    return dataRow;
                }
            }
        }
        return dataRow;
    }

    /**
     * 公用方法，用于收集大类之下的所有小类中的字段及其注释到 Map，包括父类
     *
     * @return 包含字段名称及其注释的 Map
     */
    public Map<String, String> gatherFieldDescriptions() {
        // A LinkedHashMap keeps ancestor fields first. If a name repeats, it keeps its first
        // position but takes the later subclass's description.
        Map<String, String> map = new LinkedHashMap<>();
        List<Class<?>> classList = new ArrayList<>();

        // 从当前类递归到最顶层的父类，收集所有类
        for (Class<?> currentClass = this.getClass(); currentClass != null; currentClass = currentClass.getSuperclass()) {
            classList.add(currentClass);
        }

        // 反转列表，以确保从父类到子类的赋值顺序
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

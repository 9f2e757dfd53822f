/*
 * Reads the JPA `@Column` annotation from a class's declared field by reflection and uses its
 * length to check or trim string values. `getAnnotation` is the base lookup.
 * `getEntityFieldLength` and `validateEntityFieldLength` read the `Column` through it, and
 * `substring` builds on `getEntityFieldLength`. A missing field, or a field without `@Column`,
 * gives an empty `Optional`, so the length helpers then skip checking or trimming.
 */
package site.obvoro.common.utils;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Optional;

import javax.persistence.Column;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityUtils {
    public static Logger log = LoggerFactory.getLogger(EntityUtils.class);

    /**
     * 通过类对象及字段名称，获取指定的注解对象
     *
     * @param cls       类
     * @param fieldName 字段名称
     * @return Optional<Annotation>
     */
    public static<A extends Annotation>Optional<A> getAnnotation(Class<?> cls, String fieldName, Class<A> annotationClass) {
        try {
            // `getDeclaredField` sees only fields declared on `cls` itself, so a field inherited
            // from a superclass lands in the warning branch and yields empty.
            Field field = cls.getDeclaredField(fieldName);
            if (field.isAnnotationPresent(annotationClass)) {
                return Optional.ofNullable(field.getAnnotation(annotationClass));
            }
        } catch (NoSuchFieldException e) {
            log.warn("{} 找不到 {} 字段上的 {} 注解", cls.getSimpleName(), fieldName, annotationClass.getSimpleName());
        }
        return Optional.empty();
    }

    /**
     * 读取字段的长度
     *
     * @param cls       类
     * @param fieldName 字段名称
     * @return Optional<Integer>
     */
    public static Optional<Integer> getEntityFieldLength(Class<?> cls, String fieldName) {
        Optional<Column> option = getAnnotation(cls, fieldName, Column.class);
        if (option.isPresent()) {
            return Optional.of(option.get().length());
        }
        return Optional.empty();
    }

    /**
     * 用于校验字段的长度
     *
     * @param cls         类
     * @param fieldName   字段名称
     * @param currentSize 当前赋值的长度
     */
    public static void validateEntityFieldLength(Class<?> cls, String fieldName, int currentSize) throws DataValidateException {
        Optional<Column> option = getAnnotation(cls, fieldName, Column.class);
        if (option.isPresent()) {
            Column column = option.get();
            // `stopRun` throws only when `currentSize` is strictly greater than the length, so a
            // value of exactly `column.length()` passes.
            DataValidateException.stopRun(String.format("%s目前只支持%s个字符，请勿超出长度！", column.name(), column.length()),
                    currentSize > column.length());
        }
    }

    /**
     * 用于字符串长度裁切
     *
     * @param cls        类
     * @param fieldName  字段名称
     * @param fieldValue 字段的值
     */
    public static String substring(Class<?> cls, String fieldName, String fieldValue) {
        Optional<Integer> option = getEntityFieldLength(cls, fieldName);
        if (option.isPresent()) {
            Integer length = option.get();
            // `fieldValue` must be non-null when the field has `@Column`. With length 10 and a
            // 12-character value, `length - 3` = 7 characters are requested from position 1 and
            // "..." is appended; a value of 10 or fewer characters is returned unchanged.
            return fieldValue.length() > length ? Utils.copy(fieldValue, 1, length - 3) + "..." : fieldValue;
        } else {
            return fieldValue;
        }
    }
}

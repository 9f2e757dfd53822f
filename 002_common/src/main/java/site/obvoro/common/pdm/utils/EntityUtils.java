/*
 * Reads JPA @Column metadata from entity fields by reflection and uses its declared length to
 * report, enforce or apply a field's size limit. getAnnotation is the one lookup the length
 * helpers build on. A missing field or annotation becomes an empty Optional rather than an
 * exception, so callers treat such fields as having no limit.
 */
package site.obvoro.common.pdm.utils;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntityUtils {
    public static Logger log = LoggerFactory.getLogger(EntityUtils.class);

    /**
     * 获取实体属性上注解
     *
     * @param clazz     实体class
     * @param fieldName 字段名
     * @param annoClass 注解class
     * @return 注解
     */
    public static <A extends Annotation> Optional<A> getAnnotation(Class<?> clazz, String fieldName, Class<A> annoClass) {
        try {
            // getDeclaredField sees only fields declared on clazz itself, so a field inherited
            // from a superclass lands in the catch block and yields empty.
            Field field = clazz.getDeclaredField(fieldName);
            if (field.isAnnotationPresent(annoClass)) {
                return Optional.ofNullable(field.getAnnotation(annoClass));
            }
        } catch (NoSuchFieldException e) {
            log.warn("{} 找不到 {} 字段上的 {} 注解", clazz.getSimpleName(), fieldName, annoClass.getSimpleName());
        }
        return Optional.empty();
    }

    /**
     * 获取实体字段长度限制
     *
     * @param clazz     实体class
     * @param fieldName 字段名
     * @return 字段限制长度
     */
    public static Optional<Integer> getEntityFieldLength(Class<?> clazz, String fieldName) {
        Optional<Column> option = getAnnotation(clazz, fieldName, Column.class);
        if (option.isPresent()) {
            // Column.length() falls back to 255 when the annotation sets no length, so every
            // @Column field reports some limit.
            return Optional.of(option.get().length());
        } else {
            return Optional.empty();
        }
    }


    /**
     * 校验实体字段长度
     *
     * @param clazz      实体类
     * @param fieldName  字段名
     * @param originLenth 参数
     * @throws DataValidateException
     */
    public static void validateEntityFieldLength(Class<?> clazz, String fieldName, int originLenth) throws DataValidateException {
        Optional<Column> option = getAnnotation(clazz, fieldName, Column.class);
        if (option.isPresent()) {
            Column column = option.get();
            // The over-length flag given to stopRun is true only when originLenth exceeds the
            // column length; equal lengths pass, and fields without @Column are not checked at
            // all.
            DataValidateException.stopRun(String.format(Lang.as("%s目前只支持%s个字符，请勿超出长度！"), column.name(), column.length()),
                    originLenth > column.length());
        }
    }

    /**
     * 截取字符串
     *
     * @param clazz      实体类
     * @param fieldName  字段名
     * @param fieldValue 字段值
     * @return 如果长度超出指定长度，那么会进行截取
     */
    public static String substring(Class<?> clazz, String fieldName, String fieldValue) {
        Optional<Integer> option = getEntityFieldLength(clazz, fieldName);
        if (option.isPresent()) {
            var length = option.get();
            // An over-long value keeps length-3 characters from position 1 and gains "...", so the
            // result is exactly the limit: with length 10 and a 15-character value, 7 characters
            // plus three dots give 10.
            return fieldValue.length() > length ? Utils.copy(fieldValue, 1, length - 3) + "..." : fieldValue;
        } else {
            return fieldValue;
        }
    }
}

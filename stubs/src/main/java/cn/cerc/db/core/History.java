// Stand-in for the framework's cn.cerc.db.core.History, written from this program's callers.
package cn.cerc.db.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
/** Marks an entity field for the change log; master fields name the row in every log entry. */
public @interface History {
    boolean master() default false;

    /** The field is named in the log of an insert. */
    boolean insert() default false;

    /** Changes of the field are logged. */
    boolean update() default true;

    /** The field is named in the log of a delete. */
    boolean delete() default false;
}

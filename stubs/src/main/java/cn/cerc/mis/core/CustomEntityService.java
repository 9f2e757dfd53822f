// Stand-in for the framework's cn.cerc.mis.core.CustomEntityService, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.EntityHelper;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Id;

// A service whose four sides are entity classes: the head and body of dataIn are read into HI and BI
// (fields declared with @Column(nullable = false) must be present), checked, and handed to process.
public abstract class CustomEntityService<HI extends CustomEntity, BI extends CustomEntity, HO extends CustomEntity, BO extends CustomEntity>
        implements IService {
    private static final Logger log = LoggerFactory.getLogger(CustomEntityService.class);

    // Reads, checks and processes dataIn; an error comes back as a failed DataSet with its message.
    @Override
    public DataSet execute(IHandle handle, DataSet dataIn) {
        try {
            Class<HI> headInClass = sideClass(0);
            Class<BI> bodyInClass = sideClass(1);
            HI headIn = null;
            if (headInClass != null) {
                checkFields(headInClass, dataIn.head(), "");
                headIn = EntityHelper.create(headInClass).toEntity(dataIn.head());
                validateHeadIn(headIn);
            }
            List<BI> bodyIn = new ArrayList<>();
            if (bodyInClass != null) {
                int rowNo = 0;
                for (DataRow row : dataIn.records()) {
                    rowNo++;
                    checkFields(bodyInClass, row, String.format("#%d ", rowNo));
                    BI item = EntityHelper.create(bodyInClass).toEntity(row);
                    validateBodyIn(item);
                    bodyIn.add(item);
                }
            }
            DataSet result = process(handle, headIn, bodyIn);
            if (result == null)
                result = new DataSet().setOk();
            return result;
        } catch (Exception e) {
            if (e instanceof RuntimeException)
                log.error("{}: {}", getClass().getSimpleName(), e.getMessage(), e);
            return new DataSet().setState(0).setMessage(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        }
    }

    protected abstract DataSet process(IHandle handle, HI headIn, List<BI> bodyIn) throws Exception;

    protected void validateHeadIn(HI head) throws DataValidateException {
    }

    protected void validateBodyIn(BI body) throws DataValidateException {
    }

    private static void checkFields(Class<?> clazz, DataRow row, String prefix) throws DataValidateException {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()))
                    continue;
                // the entities use jakarta or (older ones) javax persistence annotations
                Column column = field.getAnnotation(Column.class);
                javax.persistence.Column oldColumn = field.getAnnotation(javax.persistence.Column.class);
                boolean required = column != null ? !column.nullable() : oldColumn != null && !oldColumn.nullable();
                boolean id = field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(javax.persistence.Id.class);
                if (required && !id && !row.exists(field.getName())) {
                    String title = column != null ? column.name() : oldColumn.name();
                    String name = title.isEmpty() ? field.getName() : title;
                    throw new DataValidateException(String.format("%s%s 不允许为空", prefix, name));
                }
            }
        }
    }

    // The class given for one of the four type arguments (0 head in, 1 body in, 2 head out, 3 body out).
    @SuppressWarnings("unchecked")
    private <X> Class<X> sideClass(int index) {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType pt && pt.getRawType() == CustomEntityService.class) {
                Type arg = pt.getActualTypeArguments()[index];
                if (arg instanceof Class<?> result)
                    return (Class<X>) result;
                if (arg instanceof ParameterizedType p && p.getRawType() instanceof Class<?> raw)
                    return (Class<X>) raw;
                return null;
            }
        }
        return null;
    }
}

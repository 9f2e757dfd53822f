/*
 * Builds Spring cache keys for IService methods whose first argument is an IHandle. A
 * single-argument call gets the user code alone. When the second argument is a DataRow, the key is
 * the user code plus each head field as its name followed by its value. Any other call shape falls
 * back to SimpleKeyGenerator.
 */
package site.obvoro.common.admin.config;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IService;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.cache.interceptor.SimpleKeyGenerator;
import org.springframework.stereotype.Component;

@Component
public class HeadInCacheKey implements KeyGenerator {
    private SimpleKeyGenerator simple = new SimpleKeyGenerator();

    @Override
    public Object generate(Object target, Method method, Object... params) {
        if (target instanceof IService && params.length > 0) {
            if (params[0] instanceof IHandle handle) {
                if (params.length == 1) {
                    return handle.getUserCode();
                } else if (params.length == 2 && params[1] instanceof DataRow headIn) {
                    var keys = new ArrayList<String>();
                    keys.add(handle.getUserCode());
                    for (var key : headIn.items().keySet()) {
                        // Name and value are joined with no separator; for example, field CorpNo_
                        // with value A gives CorpNo_A.
                        keys.add(key + headIn.getString(key));
                    }
                    return keys;
                }
            }
        }
        return simple.generate(target, method, params);
    }

}

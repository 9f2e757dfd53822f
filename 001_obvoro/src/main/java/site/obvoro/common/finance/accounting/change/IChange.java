/*
 * Contract for a change handler of one document type. It validates, applies the change, runs
 * follow-up updates, and reports field names, changeable fields and required fields for the header
 * or the body. The static lookup finds the handler among Spring beans by name suffix.
 */
package site.obvoro.common.finance.accounting.change;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import site.obvoro.common.admin.other.exception.WorkingException;

public interface IChange {

    void check(IHandle handle, DataRow caH, DataSet caBs) throws WorkingException, DataException;

    void change(IHandle handle, DataRow caH, DataSet caBs);

    void changethandle(IHandle handle, DataRow caH, DataSet caBs) throws ServiceException, DataException;

    String getChangeName(String changeField, ChangeFactory.ChangeTypeEnum type);

    List<String> changeField(ChangeFactory.ChangeTypeEnum type);

    void notEmptyField(String field, String value, ChangeFactory.ChangeTypeEnum type) throws DataValidateException;

    /**
     * Upper-cases tb and returns the first bean whose name ends with it, so "ab" matches a name
     * ending in "AB". An empty tb throws, while no beans or no match return null. When several
     * names share the suffix, the map's iteration order decides which one is returned.
     */
    static IChange getIChangeSource(String tb) throws DataValidateException {
        if (Utils.isEmpty(tb))
            throw new DataValidateException("获取IChangeSource 异常： 单别不允许为空！");

        Map<String, IChange> beans = Application.getContext().getBeansOfType(IChange.class);
        if (beans.isEmpty())
            return null;

        Optional<String> beanName = beans.keySet().stream().filter(name -> name.endsWith(tb.toUpperCase())).findFirst();
        if (beanName.isEmpty())
            return null;

        return beans.get(beanName.get());
    }

    // 根据字段名称，获取单据异动字段中文名称
    static String getChangeFieldName(String tb, String changeField, ChangeFactory.ChangeTypeEnum type) throws DataException, DataValidateException {
        // Returns null instead of throwing when no handler matches tb; an empty tb still throws
        // from the lookup.
        IChange iBankChangeSource = IChange.getIChangeSource(tb);
        if (null == iBankChangeSource)
            return null;
        return iBankChangeSource.getChangeName(changeField, type);
    }
}

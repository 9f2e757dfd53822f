/*
 * Contract for a document type that ChangeExecute can change. It is called in the order
 * createData, check, updateVerion, changethandle (the last two inside a transaction), then
 * callback after commit. verion() feeds the change-document number and getObjCode() its header.
 * The static lookup matches bean names by suffix and throws WorkingException on an empty type.
 */
package site.obvoro.common.finance.accounting.change;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import java.util.Map;
import java.util.Optional;

import site.obvoro.common.admin.other.exception.WorkingException;

@LastModified(main = "周海川", name = "陈立安", date = "2024-04-11")
public interface IChangeSource {
    void createData(IHandle handle, String tbNo);

    // 预处理
    void check(IHandle handle, String tbNo, DataSet newSet) throws WorkingException, DataException;

    // 更新版本字段
    void updateVerion(DataSet newSet);

    // 单据变更
    void changethandle(IHandle handle, DataSet newSet, DataSet oldSet) throws ServiceException, DataException;

    // 单据的额定版本
    int verion();

    // 获取业务代码
    String getObjCode();

    // 获取业务说明
    String getObjName(IHandle handle, String tbNo);

    // 获取对应字段的字段名称
    default String getChangeName(String changeField) {
        // Sources that do not override this return an empty name for every field.
        return "";
    }

    static IChangeSource getIChangeSource(String tb) throws WorkingException {
        if (Utils.isEmpty(tb))
            throw new WorkingException("获取IChangeSource 异常： 单别不允许为空！");

        Map<String, IChangeSource> beans = Application.getContext().getBeansOfType(IChangeSource.class);
        if (beans.isEmpty())
            return null;

        // The first bean name ending with the upper-cased type wins; no beans or no match yields
        // null.
        Optional<String> beanName = beans.keySet().stream().filter(name -> name.endsWith(tb.toUpperCase())).findFirst();
        if (beanName.isEmpty())
            return null;

        return beans.get(beanName.get());
    }

    /**
     * 变更结束回调
     *
     * @throws ServiceException
     * @throws DataException
     */
    void callback(IHandle handle, DataSet newSet, DataSet oldSet) throws ServiceException, DataException;
}

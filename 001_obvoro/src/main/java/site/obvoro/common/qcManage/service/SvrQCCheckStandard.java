/*
 * Links check items to a part and category, copying each item's value as the link's standard
 * value. appendBody reads the part and category from the head and loads the links already stored
 * for that pair, keyed by check code. For each body row it requires the check code to exist and
 * not yet be linked, then posts a new link. All of this runs inside one transaction.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.util.LinkedHashMap;
import java.util.Optional;

import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckStandardLinkEntity;

@Component
@LastModified(name = "李明", date = "2023-11-02")
public class SvrQCCheckStandard implements IService {

    public boolean appendBody(IHandle handle, DataSet dataIn) throws DataQueryException {
        DataRow headIn = dataIn.head();
        String partCode = headIn.getString("part_code_");
        String categoryCode = headIn.getString("category_code_");
        EntityMany<QCCheckStandardLinkEntity> many = EntityMany.open(handle, QCCheckStandardLinkEntity.class, new String[]{partCode, categoryCode});
        // Keying the existing links by check code lets each incoming row be tested for an existing
        // link with one map lookup.
        LinkedHashMap<String, QCCheckStandardLinkEntity> map = many.map(item -> item.getCheck_code_());
        BatchCache<QCCheckCodeEntity> checkList = EntityQuery.findBatch(handle, QCCheckCodeEntity.class);
        // commit is reached only when every row passes; an exception leaves the loop before it, so
        // the rows posted so far are not committed.
        try (Transaction tx = new Transaction(handle)) {
            while (dataIn.fetch()) {
                String checkCode = dataIn.getString("check_code_");
                Optional<QCCheckCodeEntity> checkEntity = checkList.get(checkCode);
                if (checkEntity.isEmpty()) {
                    throw new DataQueryException("不存在 %s 检验项目", checkCode);
                }
                if (map.containsKey(checkCode)) {
                    throw new DataQueryException("检验项目 %s 已存在", checkEntity.get().getName_());
                }
                QCCheckStandardLinkEntity entity = new QCCheckStandardLinkEntity();
                entity.setPart_code_(partCode);
                entity.setCategory_code_(categoryCode);
                entity.setCheck_code_(checkCode);
                // The standard value is taken from the check item's value at link time, not from
                // the input row.
                entity.setStandard_value_(checkEntity.get().getValue_());

                many.post(entity);
                map.put(checkCode, entity);
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Running this class directly passes it to ServiceSign.buildSourceCode.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrQCCheckStandard.class);
    }
}

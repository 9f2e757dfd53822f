/*
 * Applies a requested edit to a document's header and records it as a change document. execute
 * picks an IChangeSource from the first two characters of the document number and lets it load and
 * validate data. In one transaction it then writes the change document and has the source update
 * its version and apply the new values. The source's callback runs only after commit. Differences
 * come from comparing the head row of the new data set with the head row of the old one.
 */
package site.obvoro.common.finance.accounting.change;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import site.obvoro.common.finance.entity.ChangebEntity;
import site.obvoro.common.finance.entity.ChangehEntity;

@LastModified(main = "周海川", name = "周海川", date = "2024-04-28")
public class ChangeExecute {
    // 登录信息
    private IHandle handle;
    // 单号
    private String tbNo;
    // 变更原因
    private String changeReason;
    // 变更后的信息
    private DataSet newSet;
    // 变更前的信息
    private DataSet oldSet;

    /**
     * Must run before execute, which reads handle, tbNo and both data sets from the fields set
     * here. newData and oldData are JSON strings parsed into DataSets.
     */
    public void init(IHandle handle, DataRow headIn) {
        this.handle = handle;
        this.tbNo = headIn.getString("TBNo_");
        this.changeReason = headIn.getString("ChangeReason_");
        //变更后的信息
        this.newSet = new DataSet().setJson(headIn.getString("newData"));
        //变更前的信息
        this.oldSet = new DataSet().setJson(headIn.getString("oldData"));
    }

    /**
     * 执行单据变更：校验、生成变更单并更新原单据
     *
     * @throws ServiceException
     * @throws DataException
     */
    public void execute() throws ServiceException, DataException {
        // tbNo needs at least two characters; those two select the source bean by name suffix.
        IChangeSource iChangeSource = IChangeSource.getIChangeSource(tbNo.substring(0, 2));

        // createData and check run before the transaction opens, so a failed check writes nothing.
        iChangeSource.createData(handle, tbNo);
        // 合法性校验
        iChangeSource.check(handle, tbNo, newSet);

        // The change record, version update and document update share this transaction. Throwing
        // on an empty change skips the commit, so none of them are kept.
        try (Transaction tx = new Transaction(handle)) {
            // 1、生成新的变更单
            boolean insertBool = insertChangeb(iChangeSource);
            if (!insertBool)
                throw new DataValidateException("变更失败：无变更数据！");

            // 2、对原单据进行更新
            // 更新修改标识
            iChangeSource.updateVerion(newSet);
            // 单据变更
            iChangeSource.changethandle(handle, newSet, oldSet);

            // The commit comes before callback, so callback runs only once the change is stored,
            // and an exception from it does not undo the change.
            tx.commit();
        }

        // 变更后操作
        iChangeSource.callback(handle, newSet, oldSet);
    }

    /**
     * Returns false and writes nothing when no head field differs; otherwise it inserts one header
     * plus one body line per changed field. The number is tbNo, "_", verion() and a trailing 1, so
     * tbNo T with verion() 2 gives T_21. A header that already exists under that number is
     * rejected.
     */
    public boolean insertChangeb(IChangeSource iChangeSource) throws DataValidateException {
        // 获取变更单号
        String verionNo = tbNo + "_" + iChangeSource.verion() + "1";
        // 查询修改单号是否存在
        EntityOne<ChangehEntity> changehOne = EntityOne.open(handle, ChangehEntity.class, verionNo);
        if (changehOne.isPresent()) {
            throw new DataValidateException(String.format("变更单 %s已存在，无法变更！", verionNo));
        }
        // 修改后的变更单数据
        EntityMany<ChangebEntity> changebMany = EntityMany.open(handle, ChangebEntity.class, verionNo);
        // 变更单中的多条变更数据
        List<ChangebEntity> changebList = new ArrayList<>();

        // 行项
        int it = 1;

        // 遍历修改项
        DataRow newData = newSet.head();
        // 表头
        it = increase(newData.items(), changebList, oldSet.head(), verionNo, it);

        // 判断是否有变更数据
        if (changebList.size() == 0)
            return false;

        // 变更单表头
        changehOne.orElseInsert(item -> {
            // Tb_ is the two-character prefix that chose the source; the header is dated today,
            // gets status 1 and is marked final.
            item.setTb_(tbNo.substring(0, 2));
            item.setTb_no_(verionNo);
            item.setTb_date_(new FastDate());
            item.setObj_code_(iChangeSource.getObjCode());
            item.setStatus_(1);
            item.setFinal_(true);
        });

        // 变更单表身信息
        changebMany.insert(changebList);
        return true;
    }

    // 添加修改数据到changebList
    private int increase(Map<String, Object> items, List<ChangebEntity> changebList, DataRow data, String verionNo, int it) throws DataValidateException {
        for (Map.Entry<String, Object> entry : items.entrySet()) {
            // 判断修改前后的值
            if (!entry.getValue().equals(data.getString(entry.getKey()))) {
                // 若修改项为对账日期，则判断修改后的对账日期
                if ("TBDate_".equals(entry.getKey())) {
                    // 修改后的年月不允许晚于当前年月
                    if (Integer.parseInt(new FastDate((String) entry.getValue()).getYearMonth()) >= Integer.parseInt(new FastDate().inc(Datetime.DateType.Month, 1).getYearMonth())) {
                        throw new DataValidateException("变更对账日期不允许大于当前年月！");
                    }
                }
                ChangebEntity entity = new ChangebEntity();
                entity.setTb_no_(verionNo);
                entity.setIt_(it);
                // 变更字段名称
                entity.setChange_field_(entry.getKey());
                // 修改字段值
                entity.setNew_value_((String) entry.getValue());
                // 原有修改字段值
                entity.setOld_value_(data.getString(entry.getKey()));
                // 原因
                entity.setReason_(changeReason);
                changebList.add(entity);

                it++;
            }
        }
        return it;
    }

    public IHandle getHandle() {
        return handle;
    }

    public void setHandle(IHandle handle) {
        this.handle = handle;
    }

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public String getChangeReason() {
        return changeReason;
    }

    public void setChangeReason(String changeReason) {
        this.changeReason = changeReason;
    }

    public DataSet getNewSet() {
        return newSet;
    }

    public void setNewSet(DataSet newSet) {
        this.newSet = newSet;
    }

    public DataSet getOldSet() {
        return oldSet;
    }

    public void setOldSet(DataSet oldSet) {
        this.oldSet = oldSet;
    }
}

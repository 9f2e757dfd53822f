/*
 * Abstract base for document changes carried out by an IChange handler. init turns a request row
 * into a ChangeData through the overridable changeDate hook. change looks up the handler by the
 * header's src_tb_, validates, then applies the change and its follow-up in one transaction.
 * Subclasses write the change records in insertChange.
 */
package site.obvoro.common.finance.accounting.change;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.Transaction;

import site.obvoro.common.admin.other.exception.WorkingException;

/**
 * 单据变更抽象工厂
 */
public abstract class ChangeFactory {
    // 登录信息
    private IHandle handle;
    // 单号
    private String tbNo;
    // 变件信息类（封装了变件所需求的数据）
    private ChangeData changeData;

    /**
     * Passed to IChange methods so they can tell header fields from body fields.
     */
    public enum ChangeTypeEnum {
        单据头,
        单据身,
    }

    /**
     * changeDate is called first so that an instance supplied by a subclass gets filled. The
     * request keys are tbNo, tb, it, type and changeReason, plus newData and oldData as JSON.
     */
    public void init(IHandle handle, DataRow headIn) {
        ChangeData changeData = this.changeDate(handle, headIn);
        changeData.setTbNo(headIn.getString("tbNo"));
        changeData.setTb(headIn.getString("tb"));
        changeData.setIt(headIn.getInt("it"));
        changeData.setType(headIn.getInt("type"));
        changeData.setChangeReason(headIn.getString("changeReason"));
        changeData.setHeadInNew(new DataRow().setJson(headIn.getString("newData")));
        changeData.setHeadInOld(new DataRow().setJson(headIn.getString("oldData")));
        this.handle = handle;
        this.changeData = changeData;
    }

    /**
     * 将前台传回的信息封装成变更数据
     *
     * @param handle 登录信息
     * @param headIn 变更数据
     * @return 变更数据
     */
    public ChangeData changeDate(IHandle handle, DataRow headIn) {
        return new ChangeData();
    }


    /**
     * 校验并执行变更
     *
     * @param handle
     * @param caH
     * @param caBs
     * @throws ServiceException
     * @throws DataException
     */
    public void change(IHandle handle, DataRow caH, DataSet caBs) throws ServiceException, DataException {
        // check runs outside the transaction; change and then changethandle run inside it and are
        // committed together.
        IChange iBankChangeSource = IChange.getIChangeSource(caH.getString("src_tb_"));
        iBankChangeSource.check(handle, caH, caBs);
        try (Transaction tx = new Transaction(handle)) {
            iBankChangeSource.change(handle, caH, caBs);
            iBankChangeSource.changethandle(handle, caH, caBs);
            tx.commit();
        }
    }

    // 写入异动表
    public abstract boolean insertChange() throws WorkingException, DataException;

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

    public ChangeData getChangeData() {
        return changeData;
    }

    public void setChangeData(ChangeData changeData) {
        this.changeData = changeData;
    }
}

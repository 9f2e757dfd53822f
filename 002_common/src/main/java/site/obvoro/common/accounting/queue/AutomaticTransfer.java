/*
 * Keeps an accounting voucher in step with a business document whose state changes. execute picks
 * one of three actions from the new state and from whether AccGeneralInitYearMonth.isLtAccOpening
 * is true for the document's year-month. Each action opens the AcSourceDataEntity record keyed by
 * source class and document number and throws if it is missing. Unless the action stops early, it
 * then changes the record's voucher number and transfer state. Last, it passes a DataRow holding
 * toNo, toAccNo and toAcc to the execute method of the bean named by sourceClass.
 */
package site.obvoro.common.accounting.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.queue.MessageData;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.core.entity.Ac_tranh;
import site.obvoro.common.accounting.services.FinancialDocument;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.finance.accounting.QueueAccSource;

public class AutomaticTransfer {

    /**
     * 自动抛转
     *
     * @param handle      IHandle
     * @param sourceClass 来源类
     * @param tbNo        文档单号
     * @param date        文档日期
     * @param newState    文档状态
     * @return 总是返回 true
     * @throws DataException 异常信息
     */
    public boolean execute(IHandle handle, String sourceClass, String tbNo, FastDate date,
            AcSourceDataEntity.TbStateEnum newState) throws DataException {
        // When this is true, either state only marks the record 不需要抛转. Otherwise 生效 creates a
        // voucher and 草稿 removes it. Any other state does nothing.
        var isLtAccOpen = AccGeneralInitYearMonth.isLtAccOpening(handle, date.getYearMonth());
        if (AcSourceDataEntity.TbStateEnum.生效 == newState) {
            if (isLtAccOpen) {
                // 更新一下会计凭证
                updateOneToAcc(handle, sourceClass, tbNo);
            } else {
                // 自动抛转成会计凭证
                createToAcc(handle, sourceClass, tbNo, date);
            }
        } else if (AcSourceDataEntity.TbStateEnum.草稿 == newState) {
            if (isLtAccOpen) {
                // 更新一下会计凭证
                updateOneToAcc(handle, sourceClass, tbNo);
            } else {
                // 删除会计凭证
                deleteToAcc(handle, sourceClass, tbNo);
            }
        }
        return true;
    }

    private void createToAcc(IHandle handle, String sourceClass, String tbNo, FastDate date) throws DataException {
        QueueAccSource qSource = Application.getBean(sourceClass, QueueAccSource.class);

        // 根据单号创建会计凭证
        EntityOne<AcSourceDataEntity> dataEntity = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{sourceClass, tbNo});
        if (dataEntity.isEmpty())
            throw new DataValidateException(tbNo + Lang.as("单号执行失败未找到，请核查！"));
        AcSourceDataEntity sourceData = dataEntity.get();
        DataRow dataRow = new DataRow();
        FinancialDocument abr = Application.getBean(handle, FinancialDocument.class);
        // If toAccBook returns false, the method returns before the record or the business
        // document changes.
        if (!abr.toAccBook(sourceData, dataRow, date, abr))
            return;
        // 创建成功，则更新状态
        String accNo = abr.getAccNo();
        // The record is updated before the notification, so it holds the new voucher number even
        // if the notification fails. The value returned by qSource.execute is not used.
        dataEntity.update(item -> {
            item.setAcc_no_(accNo);
            item.setState_(AcSourceDataEntity.StateEnum.已抛转);
        });

        // 更新业务单据状态
        dataRow.setValue("toNo", tbNo);
        dataRow.setValue("toAccNo", accNo);
        // toAcc carries the StateEnum ordinal, not the constant.
        dataRow.setValue("toAcc", AcSourceDataEntity.StateEnum.已抛转.ordinal());
        qSource.execute(handle, dataRow, new MessageData());
    }

    private void updateOneToAcc(IHandle handle, String sourceClass, String tbNo) throws DataValidateException {
        QueueAccSource qSource = Application.getBean(sourceClass, QueueAccSource.class);

        // 根据单号更新业务单据状态
        EntityOne<AcSourceDataEntity> dataEntity = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{sourceClass, tbNo});
        if (dataEntity.isEmpty())
            throw new DataValidateException(tbNo + Lang.as("单号执行失败未找到，请核查！"));
        // 标记为不需要抛转
        dataEntity.update(item -> {
            item.setAcc_no_("");
            // Indexing values() by a constant's own ordinal gives that same constant.
            item.setState_(AcSourceDataEntity.StateEnum.values()[AcSourceDataEntity.StateEnum.不需要抛转.ordinal()]);
        });

        // 更新业务单据状态
        DataRow dataRow = new DataRow();
        // getSubject writes into dataRow first, so the three keys set next win over anything it
        // put under those names.
        FinancialDocument.getSubject(dataEntity.get().getTb_(), dataRow);
        dataRow.setValue("toNo", tbNo);
        // Here toAccNo is the document number itself, while the record's voucher number was
        // cleared above.
        dataRow.setValue("toAccNo", tbNo);
        dataRow.setValue("toAcc", AcSourceDataEntity.StateEnum.不需要抛转.ordinal());
        qSource.execute(handle, dataRow, new MessageData());
    }

    private void deleteToAcc(IHandle handle, String sourceClass, String tbNo) throws DataException {
        // 根据单号删除会计凭证
        QueueAccSource qSource = Application.getBean(sourceClass, QueueAccSource.class);

        // 根据单号更新业务单据状态
        EntityOne<AcSourceDataEntity> dataEntity = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{sourceClass, tbNo});
        if (dataEntity.isEmpty()) {
            throw new DataValidateException(tbNo + Lang.as("单号执行失败未找到，请核查！"));
        }
        AcSourceDataEntity sourceData = dataEntity.get();
        // 未抛转过，则直接返回
        if (sourceData.getState_() == AcSourceDataEntity.StateEnum.待抛转) {
            return;
        }

        // 删除会计凭证
        String accNo = sourceData.getAcc_no_();

        var acOne = EntityOne.open(handle, Ac_tranh.class, new String[]{accNo});
        if (acOne.isEmpty()) {
            throw new DataValidateException(String.format(Lang.as("凭证单：%s 不存在！"), accNo));
        }

        // 更新状态
        if (acOne.get().getStatus_() == TBStatusEnum.已生效) {
            if (!FinanceTools.deleteAccBook(handle, accNo))
                throw new DataValidateException(tbNo + Lang.as("撤销并删除会计凭证失败！"));
        } else if (acOne.get().getStatus_() == TBStatusEnum.未生效) {
            acOne.update(item -> {
                item.setStatus_(TBStatusEnum.已作废);
            });
        }

        // 标记为待抛转
        dataEntity.update(item -> {
            item.setAcc_no_("");
            item.setState_(AcSourceDataEntity.StateEnum.待抛转);
        });

        // 更新业务单据状态
        DataRow dataRow = new DataRow();
        FinancialDocument.getSubject(sourceData.getTb_(), dataRow);
        dataRow.setValue("toNo", tbNo);
        dataRow.setValue("toAccNo", "");
        dataRow.setValue("toAcc", AcSourceDataEntity.StateEnum.待抛转.ordinal());
        qSource.execute(handle, dataRow, new MessageData());
    }

}

/*
 * Moves an accounting source record between states when its business document changes state.
 * execute picks one of three private steps from the new state and from whether the document month
 * falls before the general-ledger opening month: create a voucher, withdraw one, or mark the
 * record as needing no transfer. Each step first loads the QueueAccSource bean and the
 * AcSourceDataEntity row keyed by the same sourceClass and tbNo, then updates that row. Finally it
 * passes a DataRow with toNo, toAccNo and toAcc to the bean's execute so that the business
 * document is rewritten.
 */
package site.obvoro.common.finance.accounting;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.TBStatusEnum;
import site.obvoro.common.admin.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.core.entity.Ac_tranh;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.FinancialDocument;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;

public class AutomaticTransfer {

    // 执行会计自动抛转
    public boolean execute(IHandle handle, String sourceClass, String tbNo,
                           FastDate date, AcSourceDataEntity.TbStateEnum newState) throws ServiceException, DataException {
        // 判断单据年月是否早于总账开账年月
        boolean isLtAccOpen = AccGeneralInitYearMonth.isLtAccOpening(handle, date.getYearMonth());

        // Only 生效 and 草稿 are handled; any other state changes nothing. Every path that does not
        // throw returns true.
        if (AcSourceDataEntity.TbStateEnum.生效 == newState) {
            // 早于开账年月，则仅标记为不需要抛转
            if (isLtAccOpen)
                updateOneToAcc(handle, sourceClass, tbNo);
            else
                // 创建会计凭证
                createToAcc(handle, sourceClass, tbNo, date);
        } else if (AcSourceDataEntity.TbStateEnum.草稿 == newState) {
            // Before the opening month, going back to draft only marks the record as not needing
            // transfer, the same as on 生效, so no voucher is looked up or deleted.
            if (isLtAccOpen)
                updateOneToAcc(handle, sourceClass, tbNo);
            else
                deleteToAcc(handle, sourceClass, tbNo);
        }

        return true;
    }

    // 创建会计凭证
    private void createToAcc(IHandle handle, String sourceClass, String tbNo, FastDate date)
            throws DataValidateException, DataQueryException, ServiceException {
        // 读取自动抛转服务
        QueueAccSource qSource = Application.getBean(sourceClass, QueueAccSource.class);
        // The row is keyed by the pair sourceClass and tbNo; if it is missing, the step throws
        // before any voucher work starts.
        EntityOne<AcSourceDataEntity> dataEntity = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{sourceClass, tbNo});
        if (dataEntity.isEmpty())
            throw new DataValidateException(tbNo + "单号执行失败未找到，请核查！");
        AcSourceDataEntity sourceData = dataEntity.get();

        // 导出数据
        DataRow dataRow = new DataRow();

        FinancialDocument financialDoc = Application.getBean(handle, FinancialDocument.class);
        // toAccBook fills dataRow while building the voucher. On false, the source row stays
        // unchanged and the business document is not notified.
        if (!financialDoc.toAccBook(sourceData, dataRow, date, financialDoc)) {
            //执行失败但不返回错误
            return;
        }
        // 记录数据源凭证号
        String accNo = financialDoc.getAccNo();
        // The source row is saved with the voucher number and 已抛转 before the business document is
        // told, so both carry the same accNo.
        dataEntity.update(item -> {
            item.setAcc_no_(accNo);
            item.setState_(AcSourceDataEntity.StateEnum.已抛转);
        });
        // 更新单据状态
        dataRow.setValue("toNo", tbNo);
        dataRow.setValue("toAccNo", accNo);
        // toAcc carries the enum's ordinal, which QueueAccSource.execute reads back with getInt.
        dataRow.setValue("toAcc", AcSourceDataEntity.StateEnum.已抛转.ordinal());
        qSource.execute(handle, dataRow);
    }

    // 将会计数据源标记为不需要抛转，并更新单据状态
    private void updateOneToAcc(IHandle handle, String sourceClass, String tbNo)
            throws DataValidateException {
        // 读取自动抛转服务
        QueueAccSource qSource = Application.getBean(sourceClass, QueueAccSource.class);
        // 读取会计数据源
        EntityOne<AcSourceDataEntity> dataEntity = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{sourceClass, tbNo});
        if (dataEntity.isEmpty())
            throw new DataValidateException(tbNo + "单号执行失败未找到，请核查！");
        // 更新会计数据源
        dataEntity.update(item -> {
            item.setAcc_no_("");
            // values()[x.ordinal()] returns the same constant, so the state written here is simply
            // 不需要抛转.
            item.setState_(AcSourceDataEntity.StateEnum.values()[AcSourceDataEntity.StateEnum.不需要抛转.ordinal()]);
        });
        // 刷新业务单据状态
        DataRow dataRow = new DataRow();
        FinancialDocument.getSubject(dataEntity.get().getTb_(), dataRow);
        //继续更新单据状态
        dataRow.setValue("toNo", tbNo);
        // There is no voucher in this case, so toAccNo is filled with the document number itself.
        dataRow.setValue("toAccNo", tbNo);
        dataRow.setValue("toAcc", AcSourceDataEntity.StateEnum.不需要抛转.ordinal());
        qSource.execute(handle, dataRow);
    }

    // 撤销会计凭证，并将会计数据源恢复为待抛转
    private void deleteToAcc(IHandle handle, String sourceClass, String tbNo)
            throws ServiceException, DataException {
        // 读取自动抛转服务
        QueueAccSource qSource = Application.getBean(sourceClass, QueueAccSource.class);

        // 读取会计数据源
        EntityOne<AcSourceDataEntity> dataEntity = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{sourceClass, tbNo});
        if (dataEntity.isEmpty())
            throw new DataValidateException(tbNo + "单号执行失败未找到，请核查！");
        AcSourceDataEntity sourceData = dataEntity.get();

        // 尚未抛转则无需处理
        if (sourceData.getState_() == AcSourceDataEntity.StateEnum.待抛转)
            return;

        String accNo = sourceData.getAcc_no_();
        EntityOne<Ac_tranh> acOne = EntityOne.open(handle, Ac_tranh.class, new String[]{accNo});
        if (acOne.isEmpty()) {
            throw new DataValidateException(String.format("凭证单：%s 不存在！", accNo));
        }

        // 判断是否已生效
        if (acOne.get().getStatus_() == TBStatusEnum.已生效) {
            // 进入会计凭证，则删除数据
            if (!FinanceTools.deleteAccBook(handle, accNo)) {
                throw new DataValidateException(tbNo + "撤销并删除会计凭证失败！");
            }
        } else if (acOne.get().getStatus_() == TBStatusEnum.未生效) {
            // 作废凭证
            acOne.update(item -> item.setStatus_(TBStatusEnum.已作废));
        }

        // 更新会计数据源
        dataEntity.update(item -> {
            item.setAcc_no_("");
            item.setState_(AcSourceDataEntity.StateEnum.待抛转);
        });

        // 刷新业务单据状态
        DataRow dataRow = new DataRow();
        FinancialDocument.getSubject(sourceData.getTb_(), dataRow);
        //继续更新单据状态
        dataRow.setValue("toNo", tbNo);
        // An empty voucher number together with 待抛转 lets the document be transferred again later.
        dataRow.setValue("toAccNo", "");
        dataRow.setValue("toAcc", AcSourceDataEntity.StateEnum.待抛转.ordinal());
        qSource.execute(handle, dataRow);
    }

}

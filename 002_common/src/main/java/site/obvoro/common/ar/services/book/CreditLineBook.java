/*
 * Adds per-customer receivable changes from CreditLineData entries to ARAmount_ in the cusinfo
 * table, but only when the batch's book month is the current calendar month. enroll sums the
 * amounts in memory, keyed by customer code. update loads the matching cusinfo rows and edits
 * them. save posts the edits in one batch and can reject any row whose AllowAmount_ minus
 * ARAmount_ drops below zero. The BatchManager given to init supplies the month, corp and mode
 * flags, so the calls run in the order init, ready, enroll, update, save.
 */
package site.obvoro.common.ar.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.CreditLineApproveUser;
import site.obvoro.common.admin.services.options.corp.CusCreditLiit;
import site.obvoro.common.finance.services.CreditLineData;
import site.obvoro.common.crm.other.CusNotFindException;

/**
 * 用于更新客户应收额度
 */
public class CreditLineBook implements UpdateBook {
    private BatchManager manage;
    /**
     * Stays null until update runs for a current-month batch.
     */
    private MysqlQuery dsBook;
    /**
     * Holds one row per Code_, with the summed Amount_ for that customer.
     */
    private DataSet dsBuff;
    /**
     * False by default, so the credit check in save passes until a caller turns it on.
     */
    private boolean checkCusAllowAmount;

    @Override
    public void init(BatchManager bookManage) {
        this.manage = bookManage;
    }

    @Override
    public boolean isKnowMonth() {
        return false;
    }

    @Override
    public void ready() {
        // Creates the buffer only once, so a second call keeps the rows already enrolled.
        if (dsBuff == null) {
            dsBuff = new DataSet();
        }
    }

    @Override
    public boolean enroll(IBookData buff, boolean makeUp) {
        // Entries of any other type are declined with false.
        if (!(buff instanceof CreditLineData data)) {
            return false;
        }
        // 缓存数据，在 update 中进行批量更新
        if (!dsBuff.locate("Code_", data.getCusCode())) {
            dsBuff.append().setValue("Code_", data.getCusCode());
        }
        // Later entries reuse the customer's row, e.g. amounts 100 and -30 for C001 leave one row
        // with Amount_ 70.
        dsBuff.setValue("Amount_", dsBuff.getDouble("Amount_") + data.getAmount());
        return true;
    }

    @Override
    public void update() throws DataException {
        // 仅处理当前月份的账
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }

        if (dsBuff.size() == 0) {
            return;
        }
        // Builds a quoted, comma-separated code list, e.g. 'C001','C002'; no comma follows the
        // last record.
        StringBuffer sql = new StringBuffer();
        for (dsBuff.first(); dsBuff.fetch(); ) {
            sql.append(String.format("'%s'", dsBuff.getString("Code_")));
            if (dsBuff.recNo() != dsBuff.size()) {
                sql.append(",");
            }
        }
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1).setBatchSave(true);
        dsBook.add("select * from %s", "cusinfo");
        dsBook.add("where CorpNo_='%s'", manage.getCorpNo());
        dsBook.add("and Code_ in (%s)", sql);
        dsBook.open();

        // Pairs cusinfo rows with buffer rows by Code_. A buffered code with no cusinfo row throws
        // CusNotFindException.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "Code_");
        sync.execute((ds, dsUpdate) -> {
            if (dsUpdate == null)
                throw new WorkingException(Lang.as("不应该发生的现象！"));
            if (ds == null)
                throw new CusNotFindException(dsUpdate.getString("Code_"));
            dsBook.edit();
            // Rounds to two decimals, e.g. 1000.10 plus 70.256 stores 1070.36.
            dsBook.setValue("ARAmount_", Utils.roundTo(dsBook.getDouble("ARAmount_") + dsBuff.getDouble("Amount_"), -2));
        });
    }

    @Override
    public void save() throws DataException {
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }
        if (dsBook != null) {
            // In preview mode the edits are dropped by clear and never saved.
            if (!manage.isPreviewUpdate()) {
                var errMsg = Lang.as("您已启用信用额度管理，当前已超出信用额度！");
                if (!manage.isBatchMode()) {
                    // 如果信用额度审批员与当前用户一致，跳过额度检查
                    IHandle shandle = manage;
                    boolean isCreditLineApproveUser = Application.getBean(CreditLineApproveUser.class).getValue(shandle)
                            .equals(shandle.getUserCode());
                    if (CusCreditLiit.isOn(shandle) && !isCreditLineApproveUser) {
                        // Runs before each row posts, e.g. AllowAmount_ 5000 and ARAmount_ 5200
                        // give -200 and abort the save.
                        dsBook.onBeforePost(ds -> {
                            if (isCheckCusAllowAmount())
                                if (ds.getDouble("AllowAmount_") - ds.getDouble("ARAmount_") < 0) // 客户额度 - 欠款 < 0
                                    throw new RuntimeException(errMsg);
                        });
                    }
                }
                // The check throws a plain RuntimeException carrying errMsg. Matching that message
                // turns it into a DataValidateException, while other failures pass through
                // unchanged.
                try {
                    dsBook.save();
                } catch (Exception e) {
                    if (errMsg.equals(e.getMessage()))
                        throw new DataValidateException(errMsg);
                    else
                        throw e;
                }
            }
            // Drops the loaded rows so that a later save does not post them again.
            dsBook.clear();
        }
    }

    public boolean isCheckCusAllowAmount() {
        return checkCusAllowAmount;
    }

    public CreditLineBook setCheckCusAllowAmount(boolean checkCusAllowAmount) {
        this.checkCusAllowAmount = checkCusAllowAmount;
        return this;
    }

}

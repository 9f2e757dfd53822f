/*
 * Adds buffered receivable amounts per customer to the ARAmount_ column of cusinfo and, on save,
 * can reject the write when a customer's receivable exceeds its allowed amount. enroll sums
 * CreditLineData amounts by customer code. update loads the matching cusinfo rows and adds each
 * total. save posts the batch with an optional credit-limit check. Both update and save act only
 * when the book month equals the current calendar month.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.admin.options.corp.CreditLineApproveUser;
import site.obvoro.common.admin.options.corp.CusCreditLiit;
import site.obvoro.common.admin.options.corp.EnableApproveFlow;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crm.bo.CusNotFindException;
import site.obvoro.common.finance.services.CreditLineData;

public class CreditLineBook implements UpdateBook {
    private IBookManage manage;
    private MysqlQuery dsBook;
    private DataSet dsBuff;
    private boolean checkCusAllowAmount;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
    }

    @Override
    public boolean isKnowMonth() {
        return false;
    }

    @Override
    public void ready() {
        // The buffer is created only once, so entries kept from an earlier ready call are not
        // discarded.
        if (dsBuff == null) {
            dsBuff = new DataSet();
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) {
        if (!(bookData instanceof CreditLineData)) {
            return false;
        }

        CreditLineData data = (CreditLineData) bookData;
        // Amounts for the same customer code accumulate into one buffer row.
        if (!dsBuff.locate("Code_", data.getCusCode()))
            dsBuff.append().setValue("Code_", data.getCusCode());
        dsBuff.setValue("Amount_", dsBuff.getDouble("Amount_") + data.getAmount());
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // 只有当月账扎账时才操作
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            return;

        List<String> codes = new ArrayList<>();
        dsBuff.first();
        while (dsBuff.fetch()) {
            codes.add(dsBuff.getString("Code_"));
        }
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1).setBatchSave(true);
        dsBook.add("select * from %s", "cusinfo");
        SqlWhere where = dsBook.addWhere();
        where.eq("CorpNo_", manage.getCorpNo());
        where.in("Code_", codes);
        where.build();
        dsBook.open();
        // Every buffered code must have a cusinfo row for this corporation; a missing one raises
        // CusNotFindException.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "Code_");
        sync.execute((src, tar) -> {
            if (tar == null) {
                throw new WorkingException("不应该发生的现象！");
            } else if (src == null) {
                throw new CusNotFindException(tar.getString("Code_"));
            } else {
                dsBook.edit();
                // The receivable grows by the buffered total, rounded to two decimals: 500 +
                // 120.456 gives 620.46.
                dsBook.setValue("ARAmount_", Utils.roundTo(dsBook.getDouble("ARAmount_") + dsBuff.getDouble("Amount_"), -2));
            }
        });
    }

    @Override
    public void save() throws DataValidateException {
        // 只有当月账扎账时才操作
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }

        if (dsBook != null) {
            if (!manage.isPreviewUpdate()) {
                String errMsg = "您已启用信用额度管理，当前已超出信用额度！";
                // The credit-limit check is registered only outside batch mode, and only when the
                // credit-limit option is on, the current user is not the configured approver, and
                // the approval-flow option is not on.
                if (!manage.isBatchMode()) {
                    IHandle handle = manage;
                    boolean isCreditLineApproveUser = Application.getBean(CreditLineApproveUser.class).getValue(handle).equals(handle.getUserCode());
                    boolean enableApproveFlow = "on".equals(Application.getBean(EnableApproveFlow.class).getValue(handle));
                    if (CusCreditLiit.isOn(handle) && !isCreditLineApproveUser && !enableApproveFlow) {
                        dsBook.onBeforePost(ds -> {
                            // The flag is read as each row is posted, and a row fails when
                            // AllowAmount_ minus ARAmount_ is negative: allowed 1000 with
                            // receivable 1000.01 is rejected, while exactly 1000 passes.
                            if (isCheckCusAllowAmount()) {
                                if (ds.getDouble("AllowAmount_") - ds.getDouble("ARAmount_") < 0) {
                                    throw new RuntimeException(errMsg);
                                }
                            }
                        });
                    }
                }
                try {
                    dsBook.save();
                } catch (Exception e) {
                    // The check's RuntimeException is recognised by its message and turned into a
                    // DataValidateException; any other failure propagates unchanged.
                    if (errMsg.equals(e.getMessage())) {
                        throw new DataValidateException(errMsg);
                    } else {
                        throw e;
                    }
                }
            }
            // The query is cleared whether or not the batch was written.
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

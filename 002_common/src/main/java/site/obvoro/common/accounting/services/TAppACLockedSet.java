/*
 * Maintains one ACLockedSet row per company and year-month, holding the flags Locked_, AcLocked_
 * and GaccLocked_, plus CostWarning_. Append, InitYM and the static initYM create rows; Download
 * lists them; Modify sets or clears the flags. When Modify sets a flag, the previous month must
 * already have it. When Modify clears a flag, the next month must not have it. The static GetLock
 * and checkGeneralLedgerColse use a MemoryBuffer keyed by company and month, so they do not read
 * the table on every call. Modify deletes that buffer entry after each change, so later checks do
 * not read old flags.
 */
package site.obvoro.common.accounting.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.Aclockedset;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.corp.AccGeneralInitYearMonth;
import site.obvoro.common.admin.services.options.corp.AccInitYearMonth;
import site.obvoro.common.admin.services.options.corp.StockCostYearMonth;
import site.obvoro.common.trade.entity.StockCostTotalEntity;

/**
 * Prototype scope gives each resolution of this bean a fresh instance, so the instance fields
 * below are per-use.
 */
@Component
@Scope("prototype")
@LastModified(name = "李明", date = "2024-04-15")
public class TAppACLockedSet extends CustomService {

    /**
     * Injected lookup used only by Download to turn user codes into display names.
     */
    @Autowired
    private UserList userList;

    /**
     * Adds one unlocked row for the month after the company's latest row. If the company has no
     * rows yet, it adds a row for the financial opening month instead. Returns false only if the
     * MAX query yields no row.
     */
    public boolean Append() throws ParseException {
        // Fails with NumberFormatException if the opening year-month is not numeric.
        int YearMonth = Integer.parseInt(AccInitYearMonth.getYearMonth(this));
        BuildQuery f = new BuildQuery(this);
        MysqlQuery cdsSrc = new MysqlQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.add("select * from %s ", "ACLockedSet");
        MysqlQuery cdsTmp = f.open();
        // The first row for a company starts at the financial opening month, not at the current
        // month.
        if (cdsTmp.size() == 0) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            cdsTmp.setValue("YM_", YearMonth);
        } else {
            // MAX(YM_) finds the latest month already stored. The new row continues from it, so
            // months stay contiguous.
            cdsSrc.add("select Max(YM_) as MaxYM_ from %s where CorpNo_=N'%s'", "ACLockedSet", this.getCorpNo());
            cdsSrc.open();
            // An aggregate query normally returns one row even when nothing matches, so this guard
            // is a defensive exit.
            if (cdsSrc.eof()) {
                return false;
            }
            // The integer month is turned back into yyyyMM text so that Datetime can step it by
            // calendar month.
            Datetime AYM = new Datetime(Utils.intToStr(cdsSrc.getInt("MaxYM_")));

            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            // Stepping by calendar month rolls the year over. For example, a MaxYM_ of 202412
            // gives 202501, not 202413.
            cdsTmp.setValue("YM_", Integer.parseInt(AYM.inc(Datetime.DateType.Month, 1).getYearMonth()));
        }
        // New periods start fully open, so documents in them can still be edited.
        cdsTmp.setValue("Locked_", false);
        cdsTmp.setValue("AcLocked_", false);
        cdsTmp.setValue("CostWarning_", false);

        cdsTmp.setValue("UpdateUser_", this.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.setValue("AppUser_", this.getUserCode());
        cdsTmp.setValue("AppDate_", new Datetime());
        cdsTmp.post();
        return true;
    }

    /**
     * Fills in lock rows starting from the general-ledger opening month. If the company has no
     * rows, it inserts every month from that opening up to and including the current month.
     * Otherwise it inserts only the months that come before the earliest stored row.
     */
    public boolean InitYM() throws ParseException {
        // This uses the general-ledger opening month, while Append uses the financial opening
        // month.
        int yearMonth = Integer.parseInt(AccGeneralInitYearMonth.getYearMonth(this));
        BuildQuery f = new BuildQuery(this);
        MysqlQuery cdsSrc = new MysqlQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.add("select * from %s ", "ACLockedSet");
        MysqlQuery cdsTmp = f.open();

        // The empty case inserts the full range. For example, an opening of 202401 with a current
        // month of 202403 inserts 202401, 202402 and 202403.
        if (f.dataSet().eof()) {
            // The bound is evaluated again on every pass. The loop ends once yearMonth goes past
            // the current month, so an opening month after today inserts nothing.
            for (; yearMonth <= Integer.parseInt(new FastDate().format("yyyyMM")); ) {
                cdsTmp.append();
                cdsTmp.setValue("CorpNo_", this.getCorpNo());
                // Re-formatting through Datetime keeps YM_ as a six-digit yyyyMM integer.
                cdsTmp.setValue("YM_", Integer.parseInt(new Datetime(Utils.intToStr(yearMonth)).format("yyyyMM")));

                cdsTmp.setValue("Locked_", false);
                cdsTmp.setValue("AcLocked_", false);
                cdsTmp.setValue("GaccLocked_", false);
                cdsTmp.setValue("CostWarning_", false);

                cdsTmp.setValue("UpdateUser_", this.getUserCode());
                cdsTmp.setValue("UpdateDate_", new Datetime());
                cdsTmp.setValue("AppUser_", this.getUserCode());
                cdsTmp.setValue("AppDate_", new Datetime());
                cdsTmp.post();
                // The next month is computed by calendar, not by adding 1, so 202412 moves to
                // 202501.
                yearMonth = Integer.parseInt(new Datetime(Utils.intToStr(yearMonth)).inc(Datetime.DateType.Month, 1).format("yyyyMM"));
            }
        } else {
            // MIN(YM_) finds the earliest stored month. Only the gap in front of it is filled;
            // gaps between existing rows are left as they are.
            cdsSrc.add("select Min(YM_) as MinYM_ from %s where CorpNo_=N'%s'", "ACLockedSet", this.getCorpNo());
            cdsSrc.open();
            if (cdsSrc.eof()) {
                return false;
            }
            // Nothing is inserted when the earliest row is on or before the opening month.
            if (cdsSrc.getInt("MinYM_") > yearMonth) {
                // The loop stops one month before the earliest row, to avoid a duplicate. For
                // example, an opening of 202402 and a MIN of 202405 inserts 202402, 202403 and
                // 202404.
                for (; yearMonth <= cdsSrc.getInt("MinYM_") - 1; ) {
                    cdsTmp.append();
                    cdsTmp.setValue("CorpNo_", this.getCorpNo());
                    cdsTmp.setValue("YM_", Integer.parseInt(new Datetime(Utils.intToStr(yearMonth)).format("yyyyMM")));

                    cdsTmp.setValue("Locked_", false);
                    cdsTmp.setValue("AcLocked_", false);
                    cdsTmp.setValue("GaccLocked_", false);
                    cdsTmp.setValue("CostWarning_", false);

                    cdsTmp.setValue("UpdateUser_", this.getUserCode());
                    cdsTmp.setValue("UpdateDate_", new Datetime());
                    cdsTmp.setValue("AppUser_", this.getUserCode());
                    cdsTmp.setValue("AppDate_", new Datetime());
                    cdsTmp.post();
                    yearMonth = Integer.parseInt(new Datetime(Utils.intToStr(yearMonth)).inc(Datetime.DateType.Month, 1).getYearMonth());
                }
            }
        }

        return true;
    }

    /**
     * Returns the company's lock rows in dataOut, ordered by month. Input YM_ picks one exact
     * month. Input YM picks the range from that month up to the current month. With neither, every
     * row for the company is returned.
     */
    public boolean Download() {
        DataRow headIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        if (headIn.hasValue("YM_")) {
            f.byField("YM_", headIn.getString("YM_"));
        }
        if (headIn.hasValue("YM")) {
            f.byBetween("YM_", headIn.getString("YM"), new Datetime().getYearMonth());
        }
        f.add("select * from %s ", "ACLockedSet");
        f.setOrderText("order by YM_");
        MysqlQuery cdsTmp = f.open();
        // An empty result returns true with nothing in dataOut, and no row for the current month
        // is created.
        if (!cdsTmp.eof()) {
            // When listing without an exact month, the current month is added if it is missing, so
            // the screen always shows a row to lock. This row is posted to the table, not only
            // added to the output.
            if (!headIn.hasValue("YM_") && !cdsTmp.locate("YM_", Integer.parseInt(new Datetime().getYearMonth()))) {
                cdsTmp.append();
                cdsTmp.setValue("CorpNo_", this.getCorpNo());
                cdsTmp.setValue("YM_", new Datetime().getYearMonth());
                cdsTmp.setValue("Locked_", false);
                cdsTmp.setValue("AcLocked_", false);
                cdsTmp.setValue("CostWarning_", false);
                cdsTmp.setValue("GaccLocked_", false);

                cdsTmp.setValue("UpdateUser_", this.getUserCode());
                cdsTmp.setValue("UpdateDate_", new Datetime());
                cdsTmp.setValue("AppUser_", this.getUserCode());
                cdsTmp.setValue("AppDate_", new Datetime());
                cdsTmp.post();
            }

            // The rows are copied into dataOut and then walked from the first record to add
            // display names. Without first(), fetch would not start from the top.
            this.dataOut().appendDataSet(cdsTmp);
            this.dataOut().first();
            while (this.dataOut().fetch()) {
                // UpdateName and AppName are computed columns that exist only in dataOut, resolved
                // from the stored user codes.
                this.dataOut().setValue("UpdateName", userList.getName(this.dataOut().getString("UpdateUser_")));
                this.dataOut().setValue("AppName", userList.getName(this.dataOut().getString("AppUser_")));
            }
        }
        return true;
    }

    /**
     * Changes the flags on one existing month, YM_ from dataIn. If ATag_ is true, each requested
     * flag that is true gets locked; flags passed as false are ignored. If ATag_ is false, each
     * flag passed as false gets unlocked; flags passed as true are ignored. It throws
     * DataValidateException when the month does not exist or when an ordering rule fails. On
     * success it returns true.
     */
    public boolean Modify() throws ParseException, DataValidateException {
        boolean Result = false;
        int AYM = this.dataIn().head().getInt("YM_");
        // ATag_ chooses the direction: true means lock, false means unlock.
        boolean ATag = this.dataIn().head().getBoolean("ATag_");
        boolean locked = this.dataIn().head().getBoolean("Locked_");
        boolean acLocked = this.dataIn().head().getBoolean("AcLocked_");
        boolean gAccLocked = this.dataIn().head().getBoolean("GaccLocked_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("YM_", AYM);
        f.setOrderText("order by YM_");
        f.add("select * from %s ", "ACLockedSet");
        MysqlQuery cdsTmp = f.open();

        // These lines build display labels from the yyyyMM text for use in error messages. For AYM
        // 202401, ym is built from 2024 and 01, lastYM from 202312, and nextYM from 202402. The
        // substring calls assume at least four digits.
        String ym = "" + AYM;
        ym = ym.substring(0, 4) + Lang.as("年") + ym.substring(4, ym.length()) + Lang.as("期");
        String lastYM = new Datetime("" + AYM).inc(Datetime.DateType.Month, -1).getYearMonth();
        lastYM = lastYM.substring(0, 4) + Lang.as("年") + lastYM.substring(4, lastYM.length()) + Lang.as("期");
        String nextYM = new Datetime("" + AYM).inc(Datetime.DateType.Month, 1).getYearMonth();
        nextYM = nextYM.substring(0, 4) + Lang.as("年") + nextYM.substring(4, nextYM.length()) + Lang.as("期");
        // cdsTmp is filtered by both company and month, so it holds at most the one row being
        // changed.
        if (cdsTmp.size() > 0) {
            cdsTmp.edit();
            // Locking goes in the order Locked_, then AcLocked_, then GaccLocked_. Each check of
            // the current month reads the stored row through a separate query, before cdsTmp is
            // posted at the end.
            if (ATag) {
                if (locked) {
                    // A month can be locked only if the previous month already has the same flag.
                    // A missing previous row counts as locked, so the earliest stored month can
                    // still be locked.
                    if (getUpLockStatus(AYM, "Locked_")) {
                        // CostWarning_ becomes false only when this flag actually changes and
                        // CostWarning_ was already false. In every other case it becomes true.
                        if (locked != cdsTmp.getBoolean("Locked_") && !cdsTmp.getBoolean("CostWarning_")) {
                            cdsTmp.setValue("CostWarning_", false);
                        } else {
                            cdsTmp.setValue("CostWarning_", true);
                        }
                        cdsTmp.setValue("Locked_", locked);
                    } else {
                        throw new DataValidateException(lastYM + Lang.as("业务关帐处于解冻状态，不允许锁定！"));
                    }
                }
                if (acLocked) {
                    if (getUpLockStatus(AYM, "AcLocked_")) {
                        // AcLocked_ also requires this month's stored Locked_ to be true.
                        if (getThisMonthStatus(AYM, "Locked_")) {
                            if (acLocked != cdsTmp.getBoolean("AcLocked_") && !cdsTmp.getBoolean("CostWarning_")) {
                                cdsTmp.setValue("CostWarning_", false);
                            } else {
                                cdsTmp.setValue("CostWarning_", true);
                            }
                            cdsTmp.setValue("AcLocked_", acLocked);
                        } else {
                            throw new DataValidateException(Lang.as("业务关帐态处于解冻状态，不允许锁定！"));
                        }
                    } else {
                        throw new DataValidateException(lastYM + Lang.as("财务子系统关帐处于解冻状态，不允许锁定！"));
                    }
                }
                // GaccLocked_ requires the previous month to have GaccLocked_, this month to have
                // AcLocked_ stored, and the carry-forward and draft checks to pass.
                if (gAccLocked) {
                    if (getUpLockStatus(AYM, "GaccLocked_")) {
                        if (getThisMonthStatus(AYM, "AcLocked_")) {
                            // carryForward is true when no profit-and-loss account has a nonzero
                            // ending amount this month. draft is true when no voucher headers are
                            // still in the unapproved status.
                            boolean carryForward = this.isCarryForward(this, "" + AYM);
                            boolean draft = this.isDraft(this, "" + AYM);
                            // The checks are skipped for months that isLtAccOpening accepts.
                            // Otherwise, a failure in either check throws one message that
                            // includes the reasons that apply.
                            if ((!carryForward || !draft) && !AccGeneralInitYearMonth.isLtAccOpening(this, "" + AYM)) {

                                String msg = ym + Lang.as("关帐失败。");
                                if (!carryForward) {
                                    msg += Lang.as("有损益余额需重新生成凭证！");
                                }
                                if (!draft) {
                                    msg += Lang.as("还存在未生效的凭证！");
                                }
                                throw new DataValidateException(msg);
                            }

                            // This compares gAccLocked and GaccLocked_ when deciding CostWarning_.
                            if (gAccLocked != cdsTmp.getBoolean("GaccLocked_") && !cdsTmp.getBoolean("CostWarning_")) {
                                // Same CostWarning_ rule as for the other two flags, applied to
                                // GaccLocked_.
                                cdsTmp.setValue("CostWarning_", false);
                            } else {
                                cdsTmp.setValue("CostWarning_", true);
                            }
                            cdsTmp.setValue("GaccLocked_", gAccLocked);
                        } else {
                            throw new DataValidateException(Lang.as("财务子系统关帐态处于解冻状态，不允许锁定！"));
                        }
                    } else {
                        throw new DataValidateException(lastYM + Lang.as("总帐关帐处于解冻状态，不允许锁定！"));
                    }
                }
            } else {
                // Any unlock call marks CostWarning_ true, before any check runs.
                cdsTmp.setValue("CostWarning_", true);
                // Unlocking goes in the order Locked_, then AcLocked_, then GaccLocked_. A flag
                // can be cleared only if the next month does not hold it, so periods are reopened
                // from the latest back. A missing next row counts as unlocked.
                if (!locked) {
                    if (!getNextLockStatus(AYM, "Locked_")) {
                        // Locked_ cannot be cleared while this month's stored AcLocked_ is set.
                        if (!getThisMonthStatus(AYM, "AcLocked_")) {
                            cdsTmp.setValue("Locked_", locked);
                        } else {
                            throw new DataValidateException(Lang.as("本月财务子系统关帐处于锁定状态，不允许解锁！"));
                        }
                    } else {
                        throw new DataValidateException(nextYM + Lang.as("业务关帐处于锁定状态，不允许解冻！"));
                    }
                }

                if (!acLocked) {
                    if (!getNextLockStatus(AYM, "AcLocked_")) {
                        // AcLocked_ cannot be cleared while this month's stored GaccLocked_ is
                        // set.
                        if (!getThisMonthStatus(AYM, "GaccLocked_")) {
                            cdsTmp.setValue("AcLocked_", acLocked);
                        } else {
                            throw new DataValidateException(Lang.as("本月总帐关帐处于锁定状态，不允许解锁！"));
                        }
                    } else {
                        throw new DataValidateException(nextYM + Lang.as("财务子系统关账处于锁定状态，不允许解冻！"));
                    }
                }

                // GaccLocked_ is the top flag, so only the next month is checked.
                if (!gAccLocked) {
                    if (!getNextLockStatus(AYM, "GaccLocked_")) {
                        cdsTmp.setValue("GaccLocked_", gAccLocked);
                    } else {
                        throw new DataValidateException(nextYM + Lang.as("总帐关帐处于锁定状态，不允许解冻！"));
                    }
                }
            }
            // The audit fields are updated even when none of the flags changed.
            cdsTmp.setValue("UpdateUser_", this.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.post();
            // The cache entry for this company and month is deleted so that GetLock and
            // checkGeneralLedgerColse read the table again. Without this step, they could keep
            // enforcing the old flags.
            MemoryBuffer.delete(BufferType.getAccInitYearMonth, this.getCorpNo(), Utils.intToStr(AYM));
            Result = true;
        } else {
            // A month with no row is rejected rather than created. Rows come from Append, InitYM,
            // Download or the lock checks.
            throw new DataValidateException(String.format(Lang.as("没找到年月为 %d 资料！"), AYM));
        }
        return Result;
    }

    /**
     * Returns the given flag of the month before AYM, or true when that row does not exist. For
     * example, AYM 202401 reads 202312.
     */
    private boolean getUpLockStatus(int AYM, String field) throws ParseException {
        boolean Result = false;
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("YM_", Integer.parseInt(new Datetime(Utils.intToStr(AYM)).inc(Datetime.DateType.Month, -1).getYearMonth()));
        f.add("select Locked_,AcLocked_,GaccLocked_ from %s", "ACLockedSet");
        f.open();
        if (!f.dataSet().eof()) {
            Result = f.dataSet().getBoolean(field);
        } else {
            Result = true;
        }
        return Result;
    }

    /**
     * Returns the given flag of AYM's own stored row, or false when the row does not exist.
     * Because it queries again, it sees the state before the current edit is posted.
     */
    private boolean getThisMonthStatus(int AYM, String field) throws ParseException {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("YM_", Integer.parseInt(new Datetime(Utils.intToStr(AYM)).getYearMonth()));
        f.add("select Locked_,AcLocked_,GaccLocked_ from %s", "ACLockedSet");
        f.open();
        return !f.dataSet().eof() ? f.dataSet().getBoolean(field) : false;
    }

    /**
     * Returns the given flag of the month after AYM, or false when that row does not exist. For
     * example, AYM 202412 reads 202501.
     */
    private boolean getNextLockStatus(int AYM, String field) throws ParseException {
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("YM_", Integer.parseInt(new Datetime(Utils.intToStr(AYM)).inc(Datetime.DateType.Month, 1).getYearMonth()));
        f.add("select Locked_,AcLocked_,GaccLocked_ from %s", "ACLockedSet");
        f.open();
        return !f.dataSet().eof() ? f.dataSet().getBoolean(field) : false;
    }

    /***
     * 根据输入月份验证该期是否已关账
     * @param handle 服务句柄
     * @param AYM 需检查的月份
     ***/
    public static boolean checkGeneralLedgerColse(IHandle handle, String AYM) throws DataValidateException {
        // The general-ledger opening month must be configured before any month can be checked.
        String YearMonth = AccGeneralInitYearMonth.getYearMonth(handle);
        if (Utils.isEmpty(YearMonth)) {
            throw new DataValidateException(Lang.as("总帐期初开帐年月未设置，请先在系统参数设置中设置！"));
        }

        boolean Result = false;
        // An empty month passes as not closed. Months after the current month return true without
        // any lookup.
        if ("".equals(AYM)) {
            return Result;
        }
        String ym = "" + AYM;
        ym = ym.substring(0, 4) + Lang.as("年") + ym.substring(4, ym.length()) + Lang.as("期");
        // yyyyMM strings of equal length compare in calendar order. For example, "202502" sorts
        // after "202406".
        if (AYM.compareTo(new Datetime().getYearMonth()) > 0) {
            return true;
        }

        // The buffer is keyed by company and month and is closed by try-with-resources. Modify
        // deletes this same entry after each change.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getAccInitYearMonth, handle.getCorpNo(), AYM)) {
            // On a cache miss, the row is loaded. Its three flags are cached before any exception
            // is thrown, so the next call for a locked month is served from the buffer.
            if (buff.isNull()) {
                EntityOne<Aclockedset> aclockOne = EntityOne.open(handle, Aclockedset.class, AYM);
                if (!aclockOne.isEmpty()) {
                    Aclockedset acLock = aclockOne.get();
                    buff.setValue("Locked_", acLock.getLocked_());
                    buff.setValue("AcLocked_", acLock.getAcLocked_());
                    buff.setValue("GaccLocked_", acLock.getGaccLocked_());
                    // A set GaccLocked_ stops the operation with an exception; it is not reported
                    // as a return value.
                    if (acLock.getGaccLocked_()) {
                        throw new DataValidateException(String.format(Lang.as("%s的单已锁定，不允许作业！请到系统管理中的系统关账设置里面设置%s的总帐关帐状态！"), ym, ym));
                    } else {
                        Result = acLock.getGaccLocked_();
                    }
                } else {
                    // A month with no row before the opening month is refused. Note that the
                    // opening month here comes from the general ledger.
                    if (Integer.parseInt(AYM) < Integer.parseInt(YearMonth)) {
                        throw new DataValidateException(String.format(Lang.as("不允许作业开账年月%s以前的数据!"), YearMonth));
                    }

                    // A missing row for the current or the previous month is created unlocked. Any
                    // other missing month triggers the backfill from the opening month instead.
                    if (AYM.equals(new FastDate().getYearMonth()) || AYM.equals(new FastDate().inc(Datetime.DateType.Month, -1).getYearMonth())) {
                        aclockOne.orElseInsert(item -> {
                            item.setCorpNo_(handle.getCorpNo());
                            item.setYM_(Integer.parseInt(AYM));
                            item.setLocked_(false);
                            item.setAcLocked_(false);
                            item.setGaccLocked_(false);
                            item.setCostWarning_(false);
                        });
                    } else {
                        initYM(handle);
                    }
                }
            } else {
                // On a cache hit, only GaccLocked_ is checked. When that flag is clear, Result
                // stays false.
                if (buff.getBoolean("GaccLocked_")) {
                    throw new DataValidateException(String.format(Lang.as("%s的单已锁定，不允许作业！请到系统管理中的系统关账设置里面设置%s的总帐关账状态！"), ym, ym));
                }
            }
        }
        return Result;
    }

    @Description("检查某月财务是否关账")
    public static boolean checkFinancialColse(IHandle handle, String AYM) throws DataValidateException {
        // Dates before the financial opening month are refused before the lock lookup. After that,
        // GetLock tests AcLocked_.
        if (AccInitYearMonth.isLtOpening(handle, AYM)) {
            throw new DataValidateException(Lang.as("单据日期小于财务期初开帐日期，不允许操作历史单据！"));
        }
        return GetLock(handle, AYM, true);
    }

    @Description("检查某月财务是否关账")
    @DataValidate("ym_")
    public boolean remoteCheckFinancialColse(IHandle handle, DataRow headIn) throws DataValidateException {
        // Remote variant of checkFinancialColse. It reads the month from the ym_ field of the
        // request head.
        String yearMonth = headIn.getString("ym_");
        if (AccInitYearMonth.isLtOpening(handle, yearMonth)) {
            throw new DataValidateException(Lang.as("单据日期小于财务期初开帐日期，不允许操作历史单据！"));
        }
        return GetLock(handle, yearMonth, true);
    }

    @Description("检查某月业务是否关账")
    public static boolean checkBusinessColse(IHandle handle, String AYM) throws DataValidateException {
        // A false third argument makes GetLock test Locked_, the business flag, rather than
        // AcLocked_.
        return GetLock(handle, AYM, false);
    }

    /**
     * Checks one month against Locked_ when acLocked is false, or against AcLocked_ when it is
     * true. If the flag is set, it throws. If the flag is clear, it returns false. The method
     * returns true only for months after the current month.
     */
    public static boolean GetLock(IHandle handle, String AYM, boolean acLocked)
            throws DataValidateException {
        boolean Result = false;
        // An empty month, or the year-month of the zero Datetime, counts as not locked and skips
        // all lookups.
        if ("".equals(AYM) || Datetime.zero().getYearMonth().equals(AYM)) {
            return Result;
        }

        if (AYM.compareTo(new Datetime().getYearMonth()) > 0) {
            return true;
        }

        // The opening month comes from the AccInitYearMonth bean, not from the general-ledger
        // option. It is used only when the month has no row.
        String YearMonth = Application.getBean(AccInitYearMonth.class).getValue(handle);
        String ym = "" + AYM;
        ym = ym.substring(0, 4) + Lang.as("年") + ym.substring(4, ym.length()) + Lang.as("期");

        // The cache handling is the same as in checkGeneralLedgerColse: fill the buffer from the
        // row on a miss, and read the flags from the buffer on a hit.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getAccInitYearMonth, handle.getCorpNo(), AYM)) {
            if (buff.isNull()) {
                EntityOne<Aclockedset> aclockOne = EntityOne.open(handle, Aclockedset.class, AYM);
                if (!aclockOne.isEmpty()) {
                    Aclockedset acLock = aclockOne.get();
                    buff.setValue("Locked_", acLock.getLocked_());
                    buff.setValue("AcLocked_", acLock.getAcLocked_());
                    buff.setValue("GaccLocked_", acLock.getGaccLocked_());
                    // Only the flag picked by acLocked decides the outcome. The other flags are
                    // cached but not tested.
                    if (!acLocked) {
                        if (acLock.getLocked_()) {
                            throw new DataValidateException(String.format(Lang.as("%s的单已锁定，不允许作业！请到系统管理中的系统关账设置里面设置%s的业务关账状态！"), ym, ym));
                        } else {
                            Result = acLock.getLocked_();
                        }
                    } else {
                        if (acLock.getAcLocked_()) {
                            throw new DataValidateException(String.format(Lang.as("%s的单已锁定，不允许作业！请到系统管理中的系统关账设置里面设置%s的财务关账状态！"), ym, ym));
                        } else {
                            Result = acLock.getAcLocked_();
                        }
                    }
                } else {
                    // Both values are parsed as integers, so a non-numeric opening month raises
                    // NumberFormatException here.
                    if (Integer.parseInt(AYM) < Integer.parseInt(YearMonth)) {
                        throw new DataValidateException(String.format(Lang.as("传入年月 %s，不允许作业开账年月%s以前的数据!"), AYM, YearMonth));
                    }

                    // For the current or the previous month, a missing row is inserted unlocked.
                    // For other months, the static initYM only back-fills months before the
                    // earliest row.
                    if (AYM.equals(new FastDate().getYearMonth()) || AYM.equals(new FastDate().inc(Datetime.DateType.Month, -1).getYearMonth())) {
                        aclockOne.orElseInsert(item -> {
                            item.setCorpNo_(handle.getCorpNo());
                            item.setYM_(Integer.parseInt(AYM));
                            item.setLocked_(false);
                            item.setAcLocked_(false);
                            item.setGaccLocked_(false);
                            item.setCostWarning_(false);
                        });
                    } else {
                        initYM(handle);
                    }
                }
            } else {
                // A cache hit runs the same flag test without touching the table.
                if (!acLocked) {
                    if (buff.getBoolean("Locked_")) {
                        throw new DataValidateException(String.format(Lang.as("%s的单已锁定，不允许作业！请到系统管理中的系统关账设置里面设置%s的业务关账状态！"), ym, ym));
                    }

                } else {
                    if (buff.getBoolean("AcLocked_")) {
                        throw new DataValidateException(String.format(Lang.as("%s的单已锁定，不允许作业！请到系统管理中的系统关账设置里面设置%s的财务子系统关账状态！"), ym, ym));
                    }
                }
            }
        }
        return Result;
    }

    /**
     * Sets CostWarning_ to 1 or 0 on every row of the company from ym onward. For example, ym
     * "202403" updates 202403, 202404 and every later row.
     */
    public static void UpdateLockStatus(CustomService AOwner, String ym, boolean costWarning) {
        String sql = "";
        // The boolean is written as 0 or 1 because the statement is built as plain SQL text.
        int tmp = costWarning ? 1 : 0;
        sql = String.format("update %s set CostWarning_= %d where CorpNo_='%s' and YM_>=%d", "ACLockedSet", tmp, AOwner.getCorpNo(),
                Integer.parseInt(ym.trim()));
        BatchScript bs = new BatchScript(AOwner);
        bs.add(sql);
        bs.exec();
    }

    /**
     * Returns the stored CostWarning_ for one month, or false when the company has no row for AYM.
     */
    public static Boolean GetCostWarningk(CustomService AOwner, String AYM) {
        boolean Result = false;
        MysqlQuery cdsTmp = new MysqlQuery(AOwner);
        cdsTmp.add("select * from %s", "ACLockedSet");
        SqlWhere where = cdsTmp.addWhere();
        where.eq("CorpNo_", AOwner.getCorpNo()).eq("YM_", AYM).build();
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            Result = cdsTmp.getBoolean("CostWarning_");
        }
        return Result;
    }

    /**
     * 显示当前可以关账的会计期
     */
    public DataSet getAcLockedYM(IHandle handle, DataRow handIn) {
        // This query groups by GaccLocked_, so each group gives a value in only one of the two
        // columns. maxYm is the latest month with the general-ledger flag set, and minYm is the
        // earliest month without it.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(case GaccLocked_ when 1 then YM_ end) as maxYm,");
        query.add("min(case GaccLocked_ when 0 then YM_ end) as minYm from %s", "ACLockedSet");
        SqlWhere where = query.addWhere();
        where.eq("CorpNo_", handle.getCorpNo()).build();
        query.add("group by GaccLocked_ ");
        query.openReadonly();

        String minYm = "";
        String maxYm = "";
        // The rows are scanned because the group order is not fixed. Each column is taken from
        // whichever row has it.
        while (query.fetch()) {
            DataRow current = query.current();
            if (current.hasValue("maxYm")) maxYm = current.getString("maxYm");
            if (current.hasValue("minYm")) minYm = current.getString("minYm");
        }

        DataSet dataSet = new DataSet();
        dataSet.append();
        // The result prefers the earliest open month and falls back to the latest closed month.
        // For example, with 202401 and 202402 locked and 202403 open, the result is 202403. If
        // every month is locked, it is 202402. If the company has no rows, it is empty.
        dataSet.setValue("YM_", "".equals(minYm) ? maxYm : minYm);
        // The single-row DataSet is returned with state 1.
        return dataSet.setState(1);
    }

    /**
     * Returns false when the StockCostYearMonth option is not set. Otherwise it returns true when
     * no StockCostTotalEntity row exists for ym; one row is enough to decide, hence the maximum of
     * 1.
     */
    public boolean isStockCount(IHandle handle, String ym) {
        String yearMonth = StockCostYearMonth.getYearMonth(handle);
        if (Utils.isEmpty(yearMonth)) {
            return false;
        }
        EntityMany<StockCostTotalEntity> stockMany = EntityMany.open(handle, StockCostTotalEntity.class, where -> {
           where.eq("ym_", ym);
           where.sqlText().setMaximum(1);
        });
        return stockMany.isEmpty();
    }

    /**
     * 余额结转为0
     */
    public boolean isCarryForward(IHandle handle, String ym) {
        // This joins account balances to account definitions so that only accounts with PLAcc_ set
        // are checked.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select ac.Code_,ac.Name_,ac.DrCr_,am.InitAmount_,am.CrAmount_,am.DrAmount_,am.EndAmount_ as Amount_,ac.Children_ from %s am", "AC_Amount2");
        query.add("inner join %s ac on am.CorpNo_=ac.CorpNo_ and am.AccCode_=ac.Code_", "AccType2");
        SqlWhere where = query.addWhere();
        where.eq("am.CorpNo_", handle.getCorpNo())
                .eq("am.YM_", ym)
                .eq("ac.PLAcc_", true)
                .neq("am.EndAmount_", 0)
                .build();
        // No matching row means every profit-and-loss account has a zero ending amount for the
        // month, so the method returns true. isCarryForward therefore does not depend on any row
        // being found.
        query.openReadonly();
        return query.eof();
    }

    /**
     * 判断是否有草稿凭证
     */
    public boolean isDraft(IHandle handle, String ym) {
        // Searches voucher headers dated anywhere within the month, from the start of ym to the
        // end of that month, that have status TBStatusEnum.未生效.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "AC_TranH");
        SqlWhere where = query.addWhere();
        where.eq("CorpNo_", handle.getCorpNo())
                .between("TBDate_", new Datetime(ym), new Datetime(ym).toMonthEof())
                .eq("Status_", TBStatusEnum.未生效)
                .build();

        query.openReadonly();
        // Returns true when no such voucher exists. Modify refuses the general-ledger lock when
        // this is false.
        return query.eof();
    }

    /**
     * Static backfill used by the lock checks. Using the general-ledger opening month, it inserts
     * unlocked rows for every month before the earliest row that the entity query returns. With no
     * rows at all, it inserts nothing.
     */
    private static void initYM(IHandle handle) {
        int yearMonth = Integer.parseInt(AccGeneralInitYearMonth.getYearMonth(handle));
        // The query is limited to one row and ordered by YM_, so it returns the earliest stored
        // month.
        SqlWhere where = SqlWhere.create(handle, Aclockedset.class);
        where.sqlText().setMaximum(1);
        SqlText sqlText = where.build().add("order by YM_");
        EntityMany<Aclockedset> aclockOne = EntityMany.open(handle, Aclockedset.class, sqlText);
        if (aclockOne.isEmpty()) {
            return;
        }
        Aclockedset aclock = aclockOne.get(0);
        // Months are added only when the earliest row is after the opening month. For example, an
        // opening of 202311 with an earliest row of 202402 adds 202311, 202312 and 202401.
        if (aclock.getYM_() > yearMonth) {
            List<Aclockedset> list = new ArrayList<>();
            for (; yearMonth <= aclock.getYM_() - 1; ) {
                Aclockedset aclockedset = new Aclockedset();
                aclockedset.setCorpNo_(handle.getCorpNo());
                aclockedset.setYM_(Integer.parseInt(new Datetime(Utils.intToStr(yearMonth)).format("yyyyMM")));
                aclockedset.setLocked_(false);
                aclockedset.setAcLocked_(false);
                aclockedset.setGaccLocked_(false);
                aclockedset.setCostWarning_(false);
                list.add(aclockedset);
                yearMonth = Integer.parseInt(new Datetime(Utils.intToStr(yearMonth)).inc(Datetime.DateType.Month, 1).getYearMonth());
            }
            // All the gap months are inserted in one call after the loop, not one at a time.
            aclockOne.insert(list);
        }
    }
}

/*
 * Rebuilds one month's balances per auxiliary object code and account code in
 * ac_accounting_obj_amount. After init hands over the book manager and its session, ready empties
 * the per-pair buffer and, in batch mode, loads the company's whole AccType2 account list. Each
 * enroll call checks an entry's account against that list and adds its amount into the buffer row
 * for its object and account. reset then reloads the month's stored rows, sets opening balances
 * from the initial-balance table or the previous month, adds the buffered movements and recomputes
 * closing balances. save writes them unless the manager is in preview mode.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.LastModified;

import java.util.Arrays;
import java.util.List;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.accounting.services.book.data.ObjAccData;
import site.obvoro.common.accounting.config.TAccType;

@LastModified(name = "张三", date = "2024-01-18")
public class ObjAccTaskBook extends Handle implements IResetBook {
    /**
     * Book manager from init; it supplies the corp, book month, init month, start date, and the
     * batch and preview flags that every later step reads.
     */
    private IBookManage manage;
    /**
     * In-memory buffer with one row per obj_code_/acc_code_ pair, holding the sums gathered by
     * enroll until reset copies them into dsBook.
     */
    private DataSet dsBuff;
    /**
     * Account list with PCode_, AccCode_, DrCr_ and Type_; after a locate, its current row
     * supplies the direction flag, type and parent code that enroll and reset read.
     */
    private MysqlQuery dsList;
    /**
     * Rows of ac_accounting_obj_amount for the book month, built by reset and written by save.
     */
    private MysqlQuery dsBook;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        this.setSession(manage.getSession());
    }

    /**
     * Must run after init and before enroll or reset, since both read dsBuff and dsList without
     * null checks.
     */
    public void ready() {
        // 初起化
        dsBuff = new DataSet();
        // dsList is built only once per instance, so a later ready call keeps the accounts already
        // loaded or attached while dsBuff starts empty again.
        if (this.dsList == null) {
            this.dsList = new MysqlQuery(this);
            // 仅在批量创建中启用，以避免多次频繁访问数据库
            if (manage.isBatchMode()) {
                dsList.add("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2");
                dsList.add("where CorpNo_='%s' ", this.getCorpNo());
                dsList.open();
            }
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws WorkingException {
        // Entries of any other IBookData type are refused with false and leave the buffer
        // untouched.
        if (!(bookData instanceof ObjAccData data))
            return false;
        // 检查凭证分录的科目代码是否存在
        if (manage.isBatchMode()) {
            // Besides validating the code, a successful locate leaves dsList on that account,
            // whose DrCr_ and Type_ the rest of the method reads.
            if (!dsList.locate("AccCode_", data.getAccCode()))
                throw new WorkingException(String.format("accCode not find: %s", data.getAccCode()));
        } else {
            // Outside batch mode an account is queried only the first time it is seen; attach adds
            // it to dsList so later entries with the same code hit the locate below, and zero
            // attached rows means the code does not exist for this company.
            StringBuffer sql = new StringBuffer();
            sql.append(String.format("select PCode_,Code_ as AccCode_,DrCr_,Type_ from %s ", "AccType2"));
            sql.append(String.format("where CorpNo_='%s' ", this.getCorpNo()));
            // The code is escaped before it is placed inside the quoted SQL literal.
            sql.append(String.format("and Code_='%s'", escapeSqlText(data.getAccCode())));
            if (!dsList.locate("AccCode_", data.getAccCode())) {
                if (dsList.attach(sql.toString()) == 0)
                    throw new WorkingException(String.format("accCode not find: %s", data.getAccCode()));
            }
        }

        // The buffer row for this object and account is found or appended; either way it becomes
        // the current row that the following setValue calls change.
        if (!dsBuff.locate("obj_code_;acc_code_", data.getObjCode(), data.getAccCode())) {
            dsBuff.append();
            dsBuff.setValue("acc_code_", data.getAccCode());
            dsBuff.setValue("obj_code_", data.getObjCode());
        }

        if (!virtual) {
            // The sign comes from comparing the account's DrCr_ flag with the entry's direction:
            // equal keeps the amount and different negates it, rounded to two decimals through the
            // 0.## pattern.
            double amount = 0;
            if (dsList.getBoolean("DrCr_") == data.getDrcr())
                amount = Double.parseDouble(Utils.formatFloat("0.##", data.getAmount()));
            else
                amount = Double.parseDouble(Utils.formatFloat("0.##", -data.getAmount()));
            // With DrCr_ clear, an agreeing entry adds to dr_amount_ and a disagreeing one is
            // subtracted from cr_amount_; that amount is already negative, so the credit still
            // grows, e.g. 100 in the other direction gives amount -100 and cr_amount_ rises by
            // 100.
            if (!dsList.getBoolean("DrCr_")) {
                // Profit is kept as a signed sum, and acc_type_ is written only on this path.
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5) {// 非损益结转凭证且为损益类科目才执行
                    dsBuff.setValue("profit_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("profit_amount_") + amount));
                    dsBuff.setValue("acc_type_", data.getAccType());// 记录凭证类型|
                }
                // 如果正负相同，为借方
                if (dsList.getBoolean("DrCr_") == data.getDrcr())
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") + amount));
                // 否则为贷方
                else
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") - amount));
            } else {
                // 非损益结转凭证且为损益类科目才执行
                if (data.getAccType() != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5) {
                    // Same profit rule as the branch above; only the debit and credit columns
                    // below swap roles.
                    dsBuff.setValue("profit_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("profit_amount_") + amount));
                    dsBuff.setValue("acc_type_", data.getAccType());// 记录凭证类型|
                }
                // 如果正负相同，为贷方
                if (dsList.getBoolean("DrCr_") == data.getDrcr())
                    dsBuff.setValue("cr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("cr_amount_") + amount));
                // 否则为借方
                else
                    dsBuff.setValue("dr_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("dr_amount_") - amount));
            }
        } else {
            // 如果传入1，则为期初数，1正0负表示借方|贷方
            double amount = 0;
            // Virtual entries are opening amounts: they are signed the same way but added to
            // init_amount_ only, without rounding until the sum is written, and dr, cr and profit
            // stay untouched.
            if (dsList.getBoolean("DrCr_") == data.getDrcr())
                amount = data.getAmount();// 借
            else
                amount = -data.getAmount();// 贷
            dsBuff.setValue("init_amount_", Utils.formatFloat("0.##", dsBuff.getDouble("init_amount_") + amount));
        }

        return true;
    }

    @Override
    public void reset() throws ServiceException {
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ac_accounting_obj_amount");
        dsBook.add("where corp_no_='%s' ", manage.getCorpNo());
        dsBook.add("and ym_=%s ", manage.getBookMonth());
        dsBook.open();
        dsBook.first();
        // Every stored row of the month has its five amounts set to 0, so the month is rebuilt
        // from opening values and buffered entries rather than added to old totals.
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("init_amount_", 0);
            dsBook.setValue("dr_amount_", 0);
            dsBook.setValue("cr_amount_", 0);
            dsBook.setValue("profit_amount_", 0);
            dsBook.setValue("end_amount_", 0);
        }

        DataSet dsInit2 = new DataSet();
        // In the book's initial month, opening balances come from final, non-zero rows of
        // ac_general_init; in any other month they are the previous month's end_amount_ values.
        if (manage.getBookMonth().equals(manage.getInitMonth())) {//判断是否为初始化月
            // 从本位币期初余额表读取出来存储
            MysqlQuery dsTmp = new MysqlQuery(manage);
            dsTmp.setMaximum(-1);
            dsTmp.add("select AccCode_,Amount_,DrCr_,ObjCode_,CusObjCode_,SupObjCode_,BankObjCode_,DeptObjCode_,");
            dsTmp.add("HrObjCode_,ItemObjCode_ from %s ", "ac_general_init");
            dsTmp.add("where CorpNo_='%s'", manage.getCorpNo());
            dsTmp.add("and YM_=%s and Final_=1", manage.getBookMonth());
            dsTmp.add("and Amount_<>0");
            dsTmp.open();
            while (dsTmp.fetch()) {
                String objCode1 = dsTmp.getString("ObjCode_");
                // 方式一：如果记录里直接填写的是辅助核算代码
                if (!Utils.isEmpty(objCode1)) {
                    String accCode = dsTmp.getString("AccCode_");
                    // Only object codes beginning with "O" are posted; other codes are skipped
                    // without error.
                    if (objCode1.startsWith("O") && !Utils.isEmpty(objCode1)) {
                        if ("".equals(accCode))
                            throw new WorkingException("acInit accCode is null");
                        // 从下级循环到上级
                        do {
                            // Each pass posts the amount to the current account and then drops its
                            // last four characters to reach the parent, e.g. 110101020003 is
                            // posted at 110101020003, 11010102 and 1101, stopping once fewer than
                            // four characters remain; every level must exist in dsList or the
                            // whole reset fails.
                            if (dsList.locate("AccCode_", accCode)) {
                                if (!dsInit2.locate("obj_code_;acc_code_", objCode1, accCode)) {
                                    dsInit2.append();
                                    dsInit2.setValue("parent_code_", dsList.getString("PCode_"));
                                    dsInit2.setValue("acc_code_", accCode);
                                    dsInit2.setValue("obj_code_", objCode1);
                                }
                            } else
                                throw new WorkingException(String.format("accCode,objCode not find: %s,%s", accCode, objCode1));
                            // If the account's DrCr_ flag is set, an init row with DrCr_ true
                            // counts as +Amount_ and false as -Amount_; a clear flag reverses
                            // this, so balances are signed against each account's own direction.
                            double amount = 0;
                            // 如果为借方
                            if (dsList.getBoolean("DrCr_")) {
                                amount = dsTmp.getBoolean("DrCr_") ? dsTmp.getDouble("Amount_") : -dsTmp.getDouble("Amount_");
                            }
                            // 如果为贷方
                            else {
                                amount = dsTmp.getBoolean("DrCr_") ? -dsTmp.getDouble("Amount_") : dsTmp.getDouble("Amount_");
                            }
                            // end_amount_ accumulates per object and account, so a parent sums the
                            // amounts of all its child accounts for the same object code.
                            dsInit2.setValue("end_amount_", Utils.formatFloat("0.##", dsInit2.getDouble("end_amount_") + amount));
                            accCode = accCode.substring(0, accCode.length() - 4);
                        } while (accCode.length() >= 4);
                    }
                } else {
                    // 方式二：如果关联的是业务数据，则翻译出辅助核算代码
                    String cusObjCode = dsTmp.getString("CusObjCode_");
                    String supObjCode = dsTmp.getString("SupObjCode_");
                    String bankObjCode = dsTmp.getString("BankObjCode_");
                    String deptObjCode = dsTmp.getString("DeptObjCode_");
                    String hrObjCode = dsTmp.getString("HrObjCode_");
                    String itemObjCode = dsTmp.getString("ItemObjCode_");
                    // Each of the six business object codes that starts with "O" receives the full
                    // Amount_ on its own chain of accounts, independently of the others.
                    List<String> objCodes = Arrays.asList(cusObjCode, supObjCode, bankObjCode, deptObjCode, hrObjCode, itemObjCode);
                    for (String objCode : objCodes) {
                        // 从下级循环到上级
                        String accCode = dsTmp.getString("AccCode_");
                        if (objCode.startsWith("O") && !Utils.isEmpty(objCode)) {
                            if ("".equals(accCode))
                                throw new WorkingException("acInit accCode is null");
                            do {
                                if (dsList.locate("AccCode_", accCode)) {
                                    if (!dsInit2.locate("obj_code_;acc_code_", objCode, accCode)) {
                                        dsInit2.append();
                                        dsInit2.setValue("parent_code_", dsList.getString("PCode_"));
                                        dsInit2.setValue("acc_code_", accCode);
                                        dsInit2.setValue("obj_code_", objCode);
                                    }
                                } else
                                    throw new WorkingException(String.format("accCode,objCode not find: %s,%s", accCode, objCode));
                                double amount = 0;
                                // 如果为借方
                                if (dsList.getBoolean("DrCr_")) {
                                    amount = dsTmp.getBoolean("DrCr_") ? dsTmp.getDouble("Amount_") : -dsTmp.getDouble("Amount_");
                                }
                                // 如果为贷方
                                else {
                                    amount = dsTmp.getBoolean("DrCr_") ? -dsTmp.getDouble("Amount_") : dsTmp.getDouble("Amount_");
                                }
                                dsInit2.setValue("end_amount_", Utils.formatFloat("0.##", dsInit2.getDouble("end_amount_") + amount));
                                accCode = accCode.substring(0, accCode.length() - 4);
                            } while (accCode.length() >= 4);
                        }
                    }
                }
            }
        } else {
            // 从上月余额表中取出期初余额
            MysqlQuery dsTmp = new MysqlQuery(manage);
            dsTmp.setMaximum(-1);
            // Columns are aliased to the names the opening-balance loop reads, and the month is
            // one month before the manager's start date.
            dsTmp.add("select code_ as obj_code_,parent_code_,acc_code_,end_amount_ from %s ", "ac_accounting_obj_amount");
            dsTmp.add("where corp_no_='%s'", manage.getCorpNo());
            dsTmp.add("and ym_=%s ", manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth());
            dsTmp.open();
            dsInit2 = dsTmp;
        }

        // 填写期初数
        dsInit2.first();
        while (dsInit2.fetch()) {
            if (dsBook.locate("code_;acc_code_", dsInit2.getString("obj_code_"), dsInit2.getString("acc_code_"))) {
                dsBook.edit();
                dsBook.setValue("init_amount_", dsInit2.getDouble("end_amount_"));
                dsBook.setValue("end_amount_", dsInit2.getDouble("end_amount_"));
            } else {
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("code_", dsInit2.getString("obj_code_"));
                dsBook.setValue("parent_code_", dsInit2.getString("parent_code_"));
                dsBook.setValue("acc_code_", dsInit2.getString("acc_code_"));
                dsBook.setValue("init_amount_", dsInit2.getDouble("end_amount_"));
                dsBook.setValue("dr_amount_", 0);
                dsBook.setValue("cr_amount_", 0);
                dsBook.setValue("profit_amount_", 0);
                dsBook.setValue("end_amount_", dsInit2.getDouble("end_amount_"));
                dsBook.setValue("update_user_", manage.getUserCode());
                dsBook.setValue("update_time_", new Datetime());
                dsBook.setValue("update_key_", Utils.newGuid());
            }
            dsBook.post();
        }

        // 填写本期数
        dsBuff.first();
        while (dsBuff.fetch()) {
            // The locate also leaves dsList on the account, whose PCode_ and AccCode_ fill newly
            // appended rows and whose Type_ and DrCr_ drive the profit and closing-balance steps.
            if (dsList.locate("AccCode_", dsBuff.getString("acc_code_"))) {
            } else {
                throw new WorkingException(String.format("accCode not find: %s", dsBuff.getString("acc_code_")));
            }
            if (dsBook.locate("code_;acc_code_", dsBuff.getString("obj_code_"), dsBuff.getString("acc_code_"))) {
                dsBook.edit();
            } else {
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("code_", dsBuff.getString("obj_code_"));
                dsBook.setValue("parent_code_", dsList.getString("PCode_"));
                dsBook.setValue("acc_code_", dsList.getString("AccCode_"));
                dsBook.setValue("init_amount_", 0);
                dsBook.setValue("update_user_", manage.getUserCode());
                dsBook.setValue("update_time_", new Datetime());
                dsBook.setValue("update_key_", Utils.newGuid());
            }
            // Buffered movements are added to whatever the row already holds.
            dsBook.setValue("dr_amount_", dsBook.getDouble("dr_amount_") + dsBuff.getDouble("dr_amount_"));
            dsBook.setValue("cr_amount_", dsBook.getDouble("cr_amount_") + dsBuff.getDouble("cr_amount_"));

            // 如果凭证类型不是损益结转凭证且该科目为损益类科目才执行累加
            if (dsBuff.getInt("acc_type_") != TAccType.损益结转凭证.ordinal() && dsList.getInt("Type_") == 5) {
                dsBook.setValue("profit_amount_", dsBook.getDouble("profit_amount_") + dsBuff.getDouble("profit_amount_"));
            }
            // Closing balance: with DrCr_ clear it is init + dr - cr, otherwise init - dr + cr;
            // e.g. flag clear, opening 100, debit 30, credit 10 gives 120.
            if (!dsList.getBoolean("DrCr_"))
                dsBook.setValue("end_amount_", Utils.formatFloat("0.##", dsBook.getDouble("init_amount_") + dsBook.getDouble("dr_amount_") - dsBook.getDouble("cr_amount_")));
            else
                dsBook.setValue("end_amount_", Utils.formatFloat("0.##", dsBook.getDouble("init_amount_") - dsBook.getDouble("dr_amount_") + dsBook.getDouble("cr_amount_")));
            dsBook.post();
        }
    }

    /**
     * Meant to follow reset; in preview mode nothing is written, yet dsBook is cleared either way,
     * so a later save writes nothing until reset runs again.
     */
    public void save() {
        if (dsBook != null) {
            if (!manage.isPreviewUpdate())
                dsBook.save();
            dsBook.clear();
        }
    }

    /**
     * Doubles backslashes and single quotes so a value can sit inside a quoted SQL literal, e.g.
     * O'K becomes O''K; null passes through.
     */
    private static String escapeSqlText(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}

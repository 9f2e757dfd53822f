package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.List;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.ar.entity.ToBillTypeEnum;

/**
 * The BillSource of one document type whose heads stand in one table with TB_, TBNo_, TBDate_, Final_,
 * Remark_, BillNo_ and ToBill_ (the "billSource" + TB beans of the AR/AP queues). Its rows give what a
 * statement line (crbillb/cpbillb) takes: the document, its party, ObjCode_ (the member card, if any),
 * AddAmount_ (what it adds to the receivable/payable), ReduceAmount_ (what it takes off), Amount_ (their
 * difference), TaxAmount_ and BillAmount_ (the part already offset, for receipts and payments).
 */
public abstract class DocumentBillSource implements BillSource {
    private final BillType billType;
    private final String table;
    private final String tb;
    private final String partyField;
    private final String amountField;
    private final int sign;
    private final String cardExpr;
    private final String taxField;
    private final String currencyField;
    private final String remainField;

    /**
     * @param partyField    the customer (AR) or supplier (AP) column, given out as CusCode_ or SupCode_
     * @param amountField   the document's amount column
     * @param sign          1 when the document adds to the receivable/payable, -1 when it takes off
     * @param cardExpr      the member card column (ObjCode_), or null
     * @param taxField      the tax column, or null
     * @param currencyField the currency column, or null where the table has none
     * @param remainField   the amount not yet offset (receipts, payments), or null
     */
    protected DocumentBillSource(BillType billType, String table, String tb, String partyField, String amountField,
            int sign, String cardExpr, String taxField, String currencyField, String remainField) {
        this.billType = billType;
        this.table = table;
        this.tb = tb;
        this.partyField = partyField;
        this.amountField = amountField;
        this.sign = sign;
        this.cardExpr = cardExpr;
        this.taxField = taxField;
        this.currencyField = currencyField;
        this.remainField = remainField;
    }

    @Override
    public BillType billType() {
        return billType;
    }

    private void select(MysqlQuery query) {
        String amount = amountField;
        query.add("select UID_,TB_,TBNo_,TBDate_,%s as %s,%s as ObjCode_,%s as Currency_,Remark_,BillNo_,ToBill_,",
                partyField, billType == BillType.AR ? "CusCode_" : "SupCode_", cardExpr == null ? "''" : cardExpr,
                currencyField == null ? "''" : currencyField);
        query.add("%s as AddAmount_,%s as ReduceAmount_,%s as Amount_,", sign > 0 ? amount : "0",
                sign > 0 ? "0" : amount, sign > 0 ? amount : "-" + amount);
        query.add("%s as TaxAmount_,%s as BillAmount_", taxField == null ? "0" : (sign > 0 ? "" : "-") + taxField,
                remainField == null ? "0" : String.format("%s(%s-%s)", sign > 0 ? "" : "-", amount, remainField));
        query.add("from %s", table);
    }

    @Override
    public void buildSql(IHandle user, MysqlQuery cdsTmp, String objCode, FastDate fromDate, FastDate billDate,
            String currency, ToBillTypeEnum toBillKey) {
        select(cdsTmp);
        SqlWhere where = cdsTmp.addWhere().eq("CorpNo_", user.getCorpNo()).eq("TB_", tb).eq(partyField, objCode)
                .eq("Final_", true);
        if (fromDate != null)
            where.gte("TBDate_", fromDate.toString());
        if (billDate != null)
            where.lte("TBDate_", billDate.toString() + " 23:59:59");
        if (currencyField != null && !Utils.isEmpty(currency))
            where.eq(currencyField, currency);
        if (toBillKey != null)
            where.eq("ToBill_", toBillKey.ordinal());
        where.build();
        cdsTmp.add("order by TBDate_,TBNo_");
    }

    @Override
    public DataSet getOneSource(IHandle user, String srcNo) {
        MysqlQuery query = new MysqlQuery(user);
        select(query);
        query.addWhere().eq("CorpNo_", user.getCorpNo()).eq("TBNo_", srcNo).build();
        query.open();
        return query.disableStorage();
    }

    /** The bill number goes on the document; it counts as transferred while that bill is in force. */
    @Override
    public void writeBillNo(IHandle user, String tbNo, String srcNo, TBStatusEnum status) {
        MysqlQuery query = open(user, List.of(srcNo));
        while (query.fetch()) {
            query.edit();
            query.setValue("BillNo_", tbNo);
            query.setValue("ToBill_",
                    (status == TBStatusEnum.已生效 ? ToBillTypeEnum.已抛转 : ToBillTypeEnum.待抛转).ordinal());
            query.post();
        }
    }

    @Override
    public void changeTBStatus(IHandle handle, List<String> tbNos, ToBillTypeEnum status, BillType billType) {
        MysqlQuery query = open(handle, tbNos);
        while (query.fetch()) {
            query.edit();
            query.setValue("ToBill_", status.ordinal());
            query.post();
        }
    }

    private MysqlQuery open(IHandle handle, List<String> tbNos) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select UID_,CorpNo_,TBNo_,BillNo_,ToBill_ from %s", table);
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).in("TBNo_", tbNos).build();
        query.open();
        return query;
    }
}

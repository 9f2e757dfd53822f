package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataRow;

/**
 * Document number, customer, card number, type and the two amounts, read from a header row. These
 * are the inputs that ArCancelHistorySource implementations receive to restore a historical
 * document.
 */
public class ArCancelHistorySourceRecord {
    public String tbNo;
    public String cusCode;
    public String cardNo;
    public String tb;
    public double amount;
    public double payAmount;

    public ArCancelHistorySourceRecord(DataRow headIn) {
        this.tbNo = headIn.getString("TBNo_");
        this.cusCode = headIn.getString("CusCode_");
        this.cardNo = headIn.getString("CardNo_");
        this.tb = headIn.getString("TB_");
        this.amount = headIn.getDouble("Amount_");
        this.payAmount = headIn.getDouble("PayAmount_");
    }
}

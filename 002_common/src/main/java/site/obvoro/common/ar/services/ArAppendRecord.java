/*
 * Copies the header fields for an append operation from a DataRow into public fields. The creation
 * type is read as a CreateBillEnum, and the two dates get special handling when the row lacks
 * them.
 */
package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;

import site.obvoro.common.accounting.entity.CreateBillEnum;

public class ArAppendRecord {
    public String cusCode;
    public CreateBillEnum createBillEnum;
    public FastDate tbDate;
    public String crNo;
    public String tag1;
    public String tag2;
    public String tag3;
    public FastDate dueDate;
    public String manageNo;

    public ArAppendRecord(DataRow headIn) {
        this.cusCode = headIn.getString("CusCode_");
        this.createBillEnum = headIn.getEnum("CreateType_", CreateBillEnum.class);
        // A fresh FastDate is the fallback, so tbDate is never null even when TBDate_ is missing
        // or empty.
        this.tbDate = new FastDate();
        if (headIn.hasValue("TBDate_")) {
            this.tbDate = headIn.getFastDate("TBDate_");
        }
        this.crNo = headIn.getString("CRNo_");
        this.tag1 = headIn.getString("Tag1_");
        this.tag2 = headIn.getString("Tag2_");
        this.tag3 = headIn.getString("Tag3_");
        // There is no fallback here, so dueDate stays null when DueDate_ has no value.
        if (headIn.hasValue("DueDate_")) {
            this.dueDate = headIn.getFastDate("DueDate_");
        }
        this.manageNo = headIn.getString("ManageNo_");
    }
}

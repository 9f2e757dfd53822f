package site.obvoro.common.ar.services;

import cn.cerc.db.core.DataRow;

/**
 * Input fields for cancelling bill creation, read from a header row.
 */
public class ArCancelCRBillRRecord {
    // 取消开单相关内容传入数据实体类
    public String srcNo;
    public String cusCode;
    public String tb;
    public boolean isCrInit;

    public ArCancelCRBillRRecord(DataRow headIn) {
        // The source number comes from the SrcNo_ column, whereas ArSourceToPayRecord reads its
        // srcNo from TBNo_.
        this.srcNo = headIn.getString("SrcNo_");
        this.cusCode = headIn.getString("CusCode_");
        this.tb = headIn.getString("TB_");
        this.isCrInit = headIn.getBoolean("isCrInit");
    }
}

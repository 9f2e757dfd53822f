package site.obvoro.common.ar.services;

import org.springframework.stereotype.Component;

/** 应收减少调整单 (APDeptH, customer in DeptCode_): takes off the receivable. */
@Component("billSourceRB")
public class BillSourceRB extends DocumentBillSource implements ArBillSource {
    public BillSourceRB() {
        super(BillType.AR, "APDeptH", "RB", "DeptCode_", "OriAmount_", -1, "CardNo_", null, "Currency_", null);
    }
}

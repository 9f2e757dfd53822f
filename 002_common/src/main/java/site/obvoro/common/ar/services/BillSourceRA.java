package site.obvoro.common.ar.services;

import org.springframework.stereotype.Component;

/** 应收增加调整单 (APDeptH, customer in DeptCode_): adds to the receivable. */
@Component("billSourceRA")
public class BillSourceRA extends DocumentBillSource implements ArBillSource {
    public BillSourceRA() {
        super(BillType.AR, "APDeptH", "RA", "DeptCode_", "OriAmount_", 1, "CardNo_", null, "Currency_", null);
    }
}

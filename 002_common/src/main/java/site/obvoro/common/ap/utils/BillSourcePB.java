package site.obvoro.common.ap.utils;

import org.springframework.stereotype.Component;

import site.obvoro.common.ar.services.DocumentBillSource;

/** 应付减少调整单 (APDeptH, supplier in DeptCode_): takes off the payable. */
@Component("billSourcePB")
public class BillSourcePB extends DocumentBillSource implements ApBillSource {
    public BillSourcePB() {
        super(BillType.AP, "APDeptH", "PB", "DeptCode_", "OriAmount_", -1, null, null, "Currency_", null);
    }
}

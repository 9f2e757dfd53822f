package site.obvoro.common.ap.utils;

import org.springframework.stereotype.Component;

import site.obvoro.common.ar.services.DocumentBillSource;

/** 应付增加调整单 (APDeptH, supplier in DeptCode_): adds to the payable. */
@Component("billSourcePA")
public class BillSourcePA extends DocumentBillSource implements ApBillSource {
    public BillSourcePA() {
        super(BillType.AP, "APDeptH", "PA", "DeptCode_", "OriAmount_", 1, null, null, "Currency_", null);
    }
}

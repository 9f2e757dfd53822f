package site.obvoro.common.ar.services;

import org.springframework.stereotype.Component;

/** 收款单 (ARCashH, customer in ObjCode_): takes the receipt off the receivable; the part already offset is BillAmount_. */
@Component("billSourceAR")
public class BillSourceAR extends DocumentBillSource implements ArBillSource {
    public BillSourceAR() {
        super(BillType.AR, "ARCashH", "AR", "ObjCode_", "OriAmount_", -1, "CardNo_", null, "Currency_", "RemainAmount_");
    }
}

package site.obvoro.common.ap.utils;

import org.springframework.stereotype.Component;

import site.obvoro.common.ar.services.DocumentBillSource;

/** 付款单 (APCashH, supplier in ObjCode_): takes the payment off the payable; the part already offset is BillAmount_. */
@Component("billSourceAP")
public class BillSourceAP extends DocumentBillSource implements ApBillSource {
    public BillSourceAP() {
        super(BillType.AP, "APCashH", "AP", "ObjCode_", "OriAmount_", -1, null, null, "Currency_", "RemainAmount_");
    }
}

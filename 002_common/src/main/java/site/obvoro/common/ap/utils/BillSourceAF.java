package site.obvoro.common.ap.utils;

import org.springframework.stereotype.Component;

import site.obvoro.common.ar.services.DocumentBillSource;

/** 资产进库单 (ware_afh): adds its amount to the supplier's payable. */
@Component("billSourceAF")
public class BillSourceAF extends DocumentBillSource implements ApBillSource {
    public BillSourceAF() {
        super(BillType.AP, "ware_afh", "AF", "SupCode_", "TOriAmount_", 1, null, null, null, null);
    }
}

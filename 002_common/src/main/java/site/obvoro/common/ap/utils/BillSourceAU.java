package site.obvoro.common.ap.utils;

import org.springframework.stereotype.Component;

import site.obvoro.common.ar.services.DocumentBillSource;

/** 物品入库单 (t_office_supply_h): adds its amount to the supplier's payable. */
@Component("billSourceAU")
public class BillSourceAU extends DocumentBillSource implements ApBillSource {
    public BillSourceAU() {
        super(BillType.AP, "t_office_supply_h", "AU", "SupCode_", "TOriAmount_", 1, null, null, null, null);
    }
}

package site.obvoro.common.ar.services;

import org.springframework.stereotype.Component;

/** 销售退货单 (TranB2H): takes its amount off the customer's receivable. */
@Component("billSourceAG")
public class BillSourceAG extends DocumentBillSource implements ArBillSource {
    public BillSourceAG() {
        super(BillType.AR, "TranB2H", "AG", "CusCode_", "TOriAmount_", -1, "CardNo_", "Tax_", "Currency_", null);
    }
}

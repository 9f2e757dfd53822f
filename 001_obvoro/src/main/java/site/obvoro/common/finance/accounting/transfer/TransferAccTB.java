/*
 * Lists the document types that have an accounting transfer, with Null as the fallback.
 */
package site.obvoro.common.finance.accounting.transfer;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import site.obvoro.common.core.TBType;

public enum TransferAccTB {
    Null,
    TCCR,// 银行进账单
    TCCP,// 银行出账单
    RSCP,// 费用报销申请单
    ABCP,// 费用报销拨款单
    ADCP,// 预付款申请单
    AFCP,
    APCP,// 应付帐款请款
    AUCP,// 费用报销单
    BGCP,// 供应商费用帐单
    PACP,// 购生应付款单
    PBCP,// 购生立帐单
    AGCR,// 其它收入单
    AICR,// 应收帐款入账
    ARCR,// 保险理赔单
    BCCR,// 保险费用单
    BECR,// 物流账单
    RACR,// 提单拖柜单
    RBCR,// 租金单
    ;

    /**
     * The names are joined without a separator and matched exactly against the constant names. A
     * null array, an empty one or an unknown combination all return Null.
     */
    public static TransferAccTB of(TBType... tbs) {
        if (tbs != null) {
            String tb = Stream.of(tbs).map(TBType::name).collect(Collectors.joining());
            return Stream.of(TransferAccTB.values()).filter(t -> t.name().equals(tb)).findFirst().orElse(Null);
        }
        return Null;
    }
}

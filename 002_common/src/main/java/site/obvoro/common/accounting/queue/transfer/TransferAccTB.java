/*
 * Lists the TBType combinations that have an accounting transfer, matched by their joined names.
 */
package site.obvoro.common.accounting.queue.transfer;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import site.obvoro.common.admin.other.TBType;

public enum  TransferAccTB {
    Null,
    TCCR, TCCP,
    RSCP, ABCP, ADCP, AFCP, APCP, AUCP, BGCP, PACP,PBCP,
    AGCR, AICR,
    ARCR, BCCR, BECR,RACR,RBCR;

    public static TransferAccTB of(TBType... tbs) {
        if (tbs == null)
            return Null;
        // Names join with no separator. An empty array, or a join that matches no constant, gives
        // Null, as a null array does.
        String tb = Stream.of(tbs).map(Enum::name).collect(Collectors.joining());
        return Stream.of(TransferAccTB.values()).filter(t -> t.name().equals(tb)).findFirst().orElse(Null);
    }

}

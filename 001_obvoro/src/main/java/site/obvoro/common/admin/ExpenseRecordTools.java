/*
 * Marks listed expense record lines as finished and totals their integral values; also loads a
 * company's monthly charges record. calFinish updates each matching unfinished line and adds
 * integral_ only for the lines it found.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityOne;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import site.obvoro.common.core.entity.Charges;
import site.obvoro.common.core.entity.ExpenserecordBEntity;

public class ExpenseRecordTools {

    public static double calFinish(IHandle handle, List<ExpenseRecordData> list) throws ServiceException, DataException {
        if (Utils.isEmpty(list)) {
            return 0.0;
        }
        BigDecimal integral = new BigDecimal(0);
        for (ExpenseRecordData data : list) {
            // Matches on document number and line number with finish_ false. Lines already
            // finished, including repeats earlier in the same list, are skipped and add nothing.
            EntityOne<ExpenserecordBEntity> one = EntityOne.open(handle, ExpenserecordBEntity.class,
                            (Consumer<SqlWhere>) sqlWhere ->
                                    sqlWhere
                                            .eq("tb_no_", data.tbNo)
                                            .eq("it_", data.it)
                                            .eq("finish_", false)
                    )
                    .update(entity -> entity.setFinish_(true));
            if (one.isPresent()) {
                integral = integral.add(BigDecimal.valueOf(one.get().getIntegral_().doubleValue()));
            }
        }
        // Rounds half-up to two places; for example, 1.005 and 2 sum to 3.005 and return 3.01.
        return integral.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static Optional<Charges> getCharges(IHandle handle, String corpNo, String ym) {
        // Looks up the record by company number and year-month; a missing record gives an empty
        // Optional.
        Charges charges = EntityOne.open(handle, Charges.class, corpNo, ym).get();
        return Optional.ofNullable(charges);
    }

    public record ExpenseRecordData(String tbNo, Integer it) {
    }

}

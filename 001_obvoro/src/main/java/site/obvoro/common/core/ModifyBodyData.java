/*
 * Merges edited detail rows from dataIn into dataOut, recomputes line amounts and the total, then
 * rebuilds dataIn from the merged rows.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.CustomService;

// 用 dtMaster 的明细修改 dtChanged 中对应项次的数据，并重算金额合计
public class ModifyBodyData extends CustomService {

    public ModifyBodyData(CustomService owner) {
        super.init(owner, true);
    }

    @Override
    public void process() {
        DataSet dtMaster = dataIn();
        DataSet dtChanged = dataOut();

        dtMaster.first();
        // Every incoming row must match a dataOut row by It_, otherwise a RuntimeException stops
        // the merge.
        while (dtMaster.fetch()) {
            // 找不到项次
            if (!dtChanged.locate("It_", dtMaster.getInt("It_")))
                throw new RuntimeException(
                        String.format("找不到序号为 %s 的记录", dtMaster.getInt("It_")));
            dtChanged.copyRecord(dtMaster.current(), dtMaster.fields());
            // A free line moves Num_ into SpareNum_ and gets a zero amount. Any other line gets
            // Num_ × OriUP_ rounded by roundTo(-2); for example, 2 × 1.234 = 2.468 becomes 2.47.
            if (dtMaster.getBoolean("IsFree_")) {
                dtChanged.setValue("SpareNum_", dtChanged.getDouble("Num_"));
                dtChanged.setValue("OriAmount_", 0);
            } else {
                dtChanged.setValue("SpareNum_", 0);
                dtChanged.setValue("OriAmount_",
                        Utils.roundTo(dtChanged.getDouble("Num_") * dtChanged.getDouble("OriUP_"),
                                -2));
            }
        }
        double totalOriAmount = 0;
        // Sums every dataOut row, including rows the input did not touch.
        for (dtChanged.first(); dtChanged.fetch(); ) {
            totalOriAmount += dtChanged.getDouble("OriAmount_");
        }
        // dtMaster is dataIn, so clearing has to wait until the loop above has finished. The head
        // then takes dtChanged's head values, with TOriAmount_ replaced by the new sum.
        dataIn().clear();
        dtMaster.head().copyValues(dtChanged.head());
        dtMaster.head().setValue("TOriAmount_", totalOriAmount);

        dataIn().appendDataSet(dtChanged);
    }

}

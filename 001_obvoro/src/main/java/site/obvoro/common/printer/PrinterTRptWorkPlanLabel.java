/*
 * Builds work-plan label print data along two paths chosen by corp number. Corp 214021 prints each
 * comma-listed order, repeated by the service's WPNum times the request's ReportNum_, and then
 * sorts the combined rows. Every other corp prints one order and attaches the linked BA document
 * as JSON under Body2. Compared with the work-plan printer, there is no FastPrint flag, no Site_
 * link and no WPWD_R single-copy rule.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.sign.ManufactureServices;

@Component
public class PrinterTRptWorkPlanLabel implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) {
        // 按帐套区分不同的打印数据
        DataSet ds = new DataSet();
        if ("214021".equals(handle.getCorpNo())) {
            String tbNo = record.getString("tbNos");
            // A value with no comma gives one order number, and an empty string still gives one
            // empty number to the service.
            String[] tbNos = tbNo.split(",");
            boolean isSpecialRptCode = "WP09-L2_R".equals(record.getString("RptCode_"))
                    || "WP17-L2_R".equals(record.getString("RptCode_"));

            for (String tbNo1 : tbNos) {
                ServiceSign svr = ManufactureServices.TAppWorkPlan.getPrintData_214021
                        .callLocal(handle, DataRow.of("TBNo_", tbNo1));
                if (svr.isFail()) {
                    throw new RuntimeException(svr.dataOut().message());
                }
                // The head is overwritten on every order, so it ends with the values of the last
                // order listed.
                ds.head().copyValues(svr.dataOut().head());
                // Unlike the work-plan printer, ReportNum_ is taken from the request; e.g. WPNum 3
                // and ReportNum_ 2 append the order 6 times, and zero in either appends nothing.
                int reportNum = svr.dataOut().head().getInt("WPNum") * record.getInt("ReportNum_");
                for (int i = 1; i <= reportNum; i++) {
                    ds.appendDataSet(svr.dataOut());
                }
            }
            // On this path a sort is always applied: WPRemark first, with FreightWay_ added as the
            // second key only for the two special report codes.
            if (isSpecialRptCode)
                ds.setSort(new String[]{"WPRemark", "FreightWay_"});
            else
                ds.setSort(new String[]{"WPRemark"});
        } else {
            String tbNo = record.getString("TBNo_");
            // Corp 224005 has its own print service; every other corp uses the work-plan detail
            // service.
            var service = "224005".equals(handle.getCorpNo()) ? ManufactureServices.TAppWorkPlan.getPrintData_224005
                    : ManufactureServices.TAppWorkPlan.getWorkPlanDetail;
            ServiceSign svr = service
                    .callLocal(handle, DataRow.of("TBNo_", tbNo));
            // A failed call aborts the whole print with the service's message.
            if (svr.isFail()) {
                throw new RuntimeException(svr.dataOut().message());
            }
            String baNo = svr.dataOut().getString("BANo_");
            ds.head().copyValues(svr.dataOut().head());
            ds.appendDataSet(svr.dataOut());
            // There is no customer check here, so any non-empty BANo_ adds Body2.
            if (!Utils.isEmpty(baNo)) {
                ServiceSign svr2 = ManufactureServices.TAppTranBA.getDetailData1.callLocal(handle, DataRow.of("TBNo_", baNo));
                DataSet baDs = svr2.dataOut();
                // The BA head fields are copied under BA-prefixed names next to the originals
                // before the data set is serialized.
                DataRow head1 = baDs.head();
                head1.setValue("BACorpName_", head1.getString("CorpName_"));
                head1.setValue("BATBDate_", head1.getDatetime("TBDate_"));
                head1.setValue("BATBNo_", head1.getString("TBNo_"));
                head1.setValue("BAWHCode_", head1.getString("WHCode_"));
                head1.setValue("BADeptCode_", head1.getString("DeptCode_"));
                head1.setValue("BADeptName", head1.getString("DeptName"));
                head1.setValue("BALineCode_", head1.getString("LineCode_"));
                head1.setValue("BALineName", head1.getString("LineName"));
                head1.setValue("BARemark_", head1.getString("Remark_"));
                head1.setValue("BAManageNo_", head1.getString("ManageNo_"));
                head1.setValue("BAPrintUser_", head1.getString("PrintUser_"));
                head1.setValue("BAFastMail_", head1.getString("FastMail_"));
                head1.setValue("BATNum", head1.getDouble("TNum"));
                head1.setValue("BATOriAmount_", head1.getDouble("TOriAmount_"));
                head1.setValue("BAAppUser_", head1.getString("AppUser_"));
                // The BA head and body are stored together as one JSON string in the label head.
                ds.head().setValue("Body2", baDs.json());
            }
        }
        return ds;
    }

    @Override
    public String getRptClass() {
        return "TRptWorkPlanLabel";
    }

    @Override
    public String getRptName() {
        return "派工标签";
    }
}

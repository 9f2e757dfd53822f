/*
 * Reconciles a sales document with its existing U9 shipment, then approves the shipment. sendSync
 * queries U9 for the shipment named by the header's ManageNo_. It compares U9 line quantities with
 * local graded quantities from getLotNoNumOut and, for ungraded parts, with body totals. Each
 * mismatch becomes a ShipLines correction. Corrections are posted with a user context parsed from
 * the creator's account remark, and approval is always sent last.
 */
package site.obvoro.common.u9;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.entity.ProdayDetailEntity;
import site.obvoro.common.papi.PApiServices;
import site.obvoro.common.papi.PApiToken;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("销售单生效同步到U9队列")
public class QueueSyncToU9AddBC extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Tranb1hEntity.class, tbNo).isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Tranb1bEntity.class, tbNo).isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.BC.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = this.getHeadData(handle, tbNo);
        DataSet dsB = this.getBodyData(handle, tbNo);
        String u9BCNo = dsH.getString("ManageNo_");

        TStockToU9DTO head = new TStockToU9DTO();
        // DocNoFrom and DocNoTo are equal, so the query covers that single shipment. A failed
        // remote call throws with the service's message.
        head.setDocNoFrom(u9BCNo);
        head.setDocNoTo(u9BCNo);
        ServiceSign svr = PApiServices.SvrU9Search.execute.callRemote(new PApiToken(handle), DataRow.of("u9_api_type_", "/webapi/Ship/Query", "json_", new Gson().toJson(head)));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        DataSet dataOut = svr.dataOut();

        // Keys are the part code, a backtick and the grade number, matching the key built from U9
        // lines below.
        Map<String, Double> gradeMap = getLotNoNumOut(handle, tbNo);
        // Maps each ordinal to its enum name, used only in the error text.
        Map<Integer, String> gradeNameMap = new HashMap<>();
        for (ProdayDetailEntity.RejectEnum item : ProdayDetailEntity.RejectEnum.values()) {
            gradeNameMap.put(item.ordinal(), item.name());
        }

        TStockToU9DTO data = new TStockToU9DTO();
        ArrayList<TStockToU9DTO.ShipLines> shipLines = new ArrayList<>();
        List<String> partList = new ArrayList<>();
        Map<String, Double> u9SumMap = new HashMap<>();
        Map<String, String> u9LotNoMap = new HashMap<>();
        while (dataOut.fetch()) {
            String partCode = dataOut.getString("PartCode_");
            // U9 grades are one lower than local ordinals, so 1 is added. Example: U9 grade 0 on
            // part P gives key P`1. An ungraded U9 line, grade -1, gives 0 and is skipped after
            // summing.
            int itemGrade = dataOut.getInt("ItemGrade_") + 1;
            double u9Num = dataOut.getDouble("Num_");
            String key = partCode + "`" + itemGrade;

            // Every U9 line, graded or not, adds to the part total. That total feeds the
            // part-count check and the ungraded comparison.
            if (u9SumMap.containsKey(partCode)) {
                u9SumMap.put(partCode, u9SumMap.get(partCode) + u9Num);
            } else {
                u9SumMap.put(partCode, u9Num);
            }

            // 空为N级品，字典就是N级品要-1
            if (itemGrade == 0) continue;
            // A graded U9 line with no matching local key stops the run.
            DataValidateException.stopRun(String.format("料品：%s 等级：%s，在地藤不存在，请在U9手动审核！", partCode, gradeNameMap.getOrDefault(itemGrade, "")), !(gradeMap.containsKey(key)));
            Double dtNum = gradeMap.get(key);
            // Equality is exact after unboxing. With local {P`1: 4.0} and a U9 quantity of 5, a
            // correction sets that DocLineNo to 4 in all three quantity fields.
            if (dtNum != u9Num) {
                TStockToU9DTO.ShipLines shipLine = new TStockToU9DTO.ShipLines();
                shipLine.setDocLineNo(dataOut.getString("DocLineNo_"));
                shipLine.setPrivateDescSeg4(dtNum);
                shipLine.setShipQtyInvAmount(dtNum);
                shipLine.setShipQtyTUAmount(dtNum);
                shipLines.add(shipLine);
            }
            u9LotNoMap.put(key, partCode);
            // partList marks parts already reconciled by grade, so the body pass skips them.
            partList.add(partCode);
        }
        // The count of distinct U9 parts must equal the number of body rows, so a body listing one
        // part twice fails here.
        DataValidateException.stopRun("U9和地藤的料品种类不一致，请在U9手动审核！", u9SumMap.size() != dsB.size());
        while (dsB.fetch()) {
            String partCode = dsB.getString("PartCode_");
            boolean bool = u9SumMap.getOrDefault(partCode, 0.0) != dsB.getDouble("Num_");

            // For ungraded parts, a differing U9 total sets the first U9 line found for the part
            // to the body's Num_ and its later lines to 0. A part absent from U9 produces nothing.
            if (partList.contains(partCode)) continue;
            if (bool && dataOut.locate("PartCode_", partCode)) {
                double lineNum = dsB.getDouble("Num_");
                while (!dataOut.eof()) {
                    if (partCode.equals(dataOut.getString("PartCode_"))) {
                        TStockToU9DTO.ShipLines shipLine = new TStockToU9DTO.ShipLines();
                        shipLine.setDocLineNo(dataOut.getString("DocLineNo_"));
                        shipLine.setPrivateDescSeg4(lineNum);
                        shipLine.setShipQtyInvAmount(lineNum);
                        shipLine.setShipQtyTUAmount(lineNum);
                        shipLines.add(shipLine);
                        lineNum = 0;
                    }
                    dataOut.next();
                }
            }
        }

        if (shipLines.size() > 0) {
            // The modify step runs only when some line differs. It needs the creator's account
            // record, and a missing record stops the run.
            ServiceSign svr1 = AdminServices.TAppUserInfo.DownloadSingle.callRemote(new CenterToken(handle), DataRow.of("Code_", dsH.getString("AppUser_")));
            if (svr1.isFail()) {
                throw new DataValidateException(svr1.message());
            }
            DataSet dataUser = svr1.dataOut();
            DataValidateException.stopRun(String.format("用户代码 %s 对应的用户信息不存在！", dsH.getString("AppUser_")), dataUser.eof());

            TStockToU9DTO.DataContext dataContext = new TStockToU9DTO.DataContext();
            dataContext.setEnterpriseID("01");
            dataContext.setUserCode(getUserCode(dataUser.getString("Remark_")));
            dataContext.setUserID(getUserID(dataUser.getString("Remark_")));
            dataContext.setUserName(dataUser.getString("Name_"));
            data.setContext(dataContext);
            data.setShipLines(shipLines);
            data.setDocNo(u9BCNo);
            data.setBusinessDate(dsH.getString("TBDate_"));
            data.setOrg_ID("1002401254020684");
            // The result of the modify call is not used. Approval below still runs.
            sendRequest(handle, new Gson().toJson(data), "/YlwebAPI/api/shipmentmodify");
        }

        List<TStockToU9DTO> li = new ArrayList<>();
        TStockToU9DTO head2 = new TStockToU9DTO();
        head2.setCode(u9BCNo);
        li.add(head2);

        // Approval is sent whether or not corrections were posted, and its DataSet becomes the
        // method's result.
        return sendRequest(handle, new Gson().toJson(li), "/webapi/Ship/Approve");
    }

    /**
     * Takes the text between the U9用户 marker and the first }, skipping the marker plus one
     * following character. Example: {U9用户:abc} gives abc. A null remark, a missing marker, a
     * missing brace, or a brace before the marker gives an empty string.
     */
    private String getUserCode(String remark) {
        if (remark == null) return "";
        int start = remark.indexOf("U9用户");
        int end = remark.indexOf("}");
        if (start == -1 || end == -1 || start >= end) {
            return "";
        }
        return remark.substring(start + 5, end);
    }

    /**
     * Uses the same scheme with the U9ID marker and the first ]. Example: [U9ID:123] gives 123,
     * and the same failure cases give an empty string.
     */
    private String getUserID(String remark) {
        if (remark == null) return "";
        int start = remark.indexOf("U9ID");
        int end = remark.indexOf("]");
        if (start == -1 || end == -1 || start >= end) {
            return "";
        }
        return remark.substring(start + 5, end);
    }
}

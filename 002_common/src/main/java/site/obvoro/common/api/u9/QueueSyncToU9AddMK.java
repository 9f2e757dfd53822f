/*
 * Turns a production order into U9 manufacturing orders using two requests. sendSync reads the
 * order head and lines through getHeadData and getBodyData. It builds one U9MKDTO for each line
 * with a non-zero MakeNum_ and sends the list to the MK Create call. Each row that Create returns
 * becomes a release request carrying that line's quantity, and the list is sent through ApproveMo,
 * whose result is returned. Both JSON payloads are appended as rows of one data set passed to
 * setSyncData, so the create payload comes first and the release payload second.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.ord.entity.OrdBodyEntity;
import site.obvoro.common.ord.entity.OrdHeadEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.u9.api.U9ApiMK;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.dto.U9MKDTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("生产订单生效同步到U9队列")
public class QueueSyncToU9AddMK extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // Throws DataQueryException when no head exists for tbNo, so sendSync stops before
        // building anything.
        return EntityOne.open(handle, OrdHeadEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // An order with no lines throws here as well, before any U9 call.
        return EntityMany.open(handle, OrdBodyEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.MK.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // 获取数据
        var dsH = this.getHeadData(handle, tbNo);
        var dsB = this.getBodyData(handle, tbNo);

        // 获取工单相关信息
        List<U9DTO> dtoList = new ArrayList<>();
        // Kept in step with dtoList: the i-th quantity belongs to the i-th order sent, and the
        // release loop reads it by that position.
        List<String> qtyList = new ArrayList<>();
        String org = this.getOrgCode(handle);

        while (dsB.fetch()) {
            // 生产数量为0不会抛送到U9
            double makeNum = dsB.getDouble("MakeNum_");
            // Skipped lines add nothing to either list, so the two lists stay aligned. For
            // example, lines with 5, 0 and 3 give two orders with quantities 5 and 3.
            if (makeNum == 0) {
                continue;
            }
            // 商品编号
            String partCode = dsB.getString("PartCode_");

            // 获取部门信息，将部门转为U9部门
            String dtDept = EntityQuery.findOne(handle, PartinfoEntity.class, partCode)
                    .orElseThrow(() -> new DataQueryException("商品编号不存在！" + partCode))
                    .getDeptCode_();

            // The part's own department is mapped to a U9 department code. An empty mapping stops
            // the whole sync before anything is sent.
            String u9Dept = this.getDeptCode(handle, dtDept);
            if (Utils.isEmpty(u9Dept)) {
                throw new DataQueryException("商品编号部门为空！" + partCode);
            }

            // 生成数据
            U9MKDTO head = new U9MKDTO();
            head.setOrg(insertEntry(org));
            head.setItemMaster(insertEntry(partCode));
            head.setDocType(insertEntry("10"));
            head.setDepartment(insertEntry(u9Dept));
            head.setProductQty(makeNum);
            //  获取制单人信息
            var appUser = userList.getName(dsH.getString("AppUser_"));
            // This check runs inside the loop, so it is never reached when every line has zero
            // quantity, and Create then receives an empty list.
            if (Utils.isEmpty(appUser)) {
                throw new DataQueryException("制单人为空！");
            }
            head.setDocNo(String.join("-", tbNo, dsB.getString("It_")));
            head.setDescFlexField(new U9DTO.DescFlexFields(appUser, String.join("-", tbNo, dsB.getString("It_"))));

            // Stores the raw MakeNum_ text rather than makeNum, and it is later used as the
            // operate quantity of the release request.
            qtyList.add(dsB.getString("MakeNum_"));
            ((List) dtoList).add(head);
        }

        // 同步订单信息到U9
        var json = JsonTool.toJson(dtoList);

        var data = new DataSet();
        data.append();
        data.setValue("json", json);
        // setSyncData receives the create payload before Create is sent.
        this.setSyncData(data);

        U9Result createResult = sendRequest(handle, U9ApiMK.class).Create(json);
        DataSet dataOut = U9Utils.resultToDataSet(createResult);

        // 下达并排程，将抛入单据状态修改成已审批
        List<U9DTO> li2 = new ArrayList<>();
        // Each row returned by Create supplies an m_code, which becomes the document number of a
        // release request with OperateType true.
        for (DataRow row : dataOut) {
            U9DTO head = new U9DTO();
            head.setOrg(this.insertEntry(org));
            head.setDocNo(row.getString("m_code"));
            head.setOperateType(true);
            // Create answers one row per order in the order sent, so each order gets the MakeNum_
            // of its own line.
            head.setOperateQty(qtyList.get(li2.size()));
            li2.add(head);
        }

        var json2 = JsonTool.toJson(li2);
        // A second row is appended to the same data set, and setSyncData is called again, so the
        // data now holds both payloads.
        data.append();
        data.setValue("json", json2);
        this.setSyncData(data);

        // Only the release result is returned; the create result is used just to obtain the new
        // document numbers.
        U9Result approveResult = sendRequest(handle, U9ApiMK.class).ApproveMo(json2);
        return U9Utils.resultToDataSet(approveResult);
    }
}

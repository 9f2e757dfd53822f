/*
 * Sends a sales return document to U9 as one return with one line per part grade, then submits and
 * approves it using the codes U9 returns. The head supplies customer, document type, date and
 * maker. The body supplies parts, quantities, prices and warehouses, with grade splits taken from
 * getLotNoNum. Both JSON payloads are appended to one DataSet, which is handed to setSyncData
 * before each request.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.u9.api.U9ApiAG;
import site.obvoro.u9.entity.dto.U9AGDTO;
import site.obvoro.u9.entity.dto.U9BCDTO;
import site.obvoro.u9.entity.dto.U9CodeNameDTO;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("销售退回单生效同步到U9队列")
public class QueueSyncToU9AddAG extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Tranb2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityMany.open(handle, Tranb2b.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.AG.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        var dsH = getHeadData(handle, tbNo);
        var dsB = getBodyData(handle, tbNo);
        var headList = new ArrayList<U9AGDTO>();
        var dataIn = new U9AGDTO();
        var rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
        // Here a head code with no matching U9 document type stops the sync; no default type is
        // used.
        var typeCode = getRDCode(rdCodeBatch, dsH.getString("RDCode_"));
        if (Utils.isEmpty(typeCode)) {
            throw new DataQueryException("单据类型为空！");
        }

        var userList = SpringBean.get(UserList.class);
        var appUser = userList.getName(dsH.getString("AppUser_"));
        if (Utils.isEmpty(appUser)) {
            throw new DataQueryException("制单人为空！");
        }

        dataIn.setCustomer(new U9CodeNameDTO(dsH.getString("CusCode_")));
        dataIn.setDocumentType(new U9CodeNameDTO(typeCode));
        dataIn.setBusinessDate(dsH.getString("TBDate_"));
        dataIn.setDescFlexField(new U9DTO.DescFlexFields(appUser, tbNo));
        var cwCache = EntityQuery.findBatch(handle, StockCWListEntity.class);

        // Read as part code to (grade key to quantity). A part absent from the map gets one line
        // built from its own row's Num_.
        var gradeMap = getLotNoNum(handle, tbNo, false);

        var partList = new ArrayList<String>();
        var list = new ArrayList<U9AGDTO.RMALineDTOList>();
        for (var row : dsB) {
            var partCode = row.getString("PartCode_");
            // A repeated part is skipped only when it has grade entries, since its first row
            // already emitted all of them. Its lines then take price, warehouse and free type from
            // that first row. Parts without grades get one line per row.
            if (partList.contains(partCode) && !gradeMap.isEmpty() && gradeMap.containsKey(partCode)) {
                continue;
            }
            partList.add(partCode);
            var cwCode = getCwCode(cwCache, row.getString("CWCode_"));
            if (Utils.isEmpty(cwCode)) {
                throw new DataQueryException("仓库为空！");
            }
            // The empty key means no grade is set for the line.
            var map = gradeMap.getOrDefault(partCode, Map.of("", row.getDouble("Num_")));
            for (var item : map.entrySet()) {
                var num = Optional.ofNullable(item.getValue()).orElse(0d);
                var line = new U9AGDTO.RMALineDTOList();
                var itemInfo_BC = new U9BCDTO.ItemInfo_BC(partCode);
                if (Utils.isNotEmpty(item.getKey())) {
                    // Key "1" becomes grade 0. A non-numeric key throws NumberFormatException.
                    itemInfo_BC.setItemGrade(Integer.valueOf(item.getKey()) - 1);
                }
                line.setItemInfo(itemInfo_BC);
                // 申请数量
                line.setApplyQtyTU1(num);
                // 价格
                line.setRtnPice(row.getDouble("OriUP_"));
                // 仓库
                line.setWarehouseDTO(new U9CodeNameDTO(cwCode));
                if (row.getDouble("SpareNum_") != 0) {
                    // 0 入账数量为0
                    line.setFreeType(0);
                } else {
                    // -1 普通退货行
                    line.setFreeType(-1);
                }
                list.add(line);
            }
        }
        dataIn.setRMALineDTOList(list);
        // The single return is wrapped in a list, so the Create JSON is an array with one element.
        headList.add(dataIn);

        var json = JsonTool.toJson(headList);
        var data = new DataSet();
        data.append();
        data.setValue("json", json);
        setSyncData(data);
        // 新增销售退回单
        var result = sendRequest(handle, U9ApiAG.class).Create(json);
        var dataOut = U9Utils.resultToDataSet(result);
        // 生成提交、审核数据
        var dataIn2 = new ArrayList<U9DTO>();
        // Submit/approve entries carry only the returned Code, with no organisation or source
        // number.
        for (var row : dataOut) {
            var dto = new U9DTO();
            var u9AGNo = row.getString("Code");
            dto.setCode(u9AGNo);
            dataIn2.add(dto);
        }

        json = JsonTool.toJson(dataIn2);
        data.append();
        data.setValue("json", json);
        setSyncData(data);
        // 提交
        sendRequest(handle, U9ApiAG.class).Submit(json);
        // The Submit result is ignored; the converted Approve result is returned.
        result = sendRequest(handle, U9ApiAG.class).Approve(json);
        return U9Utils.resultToDataSet(result);
    }
}

/*
 * Static helpers for manufacturing orders, each running its own query for the handle's corp:
 * reading a department's stock for a period, blocking a conversion while live transfer documents
 * exist, and raising the BOM level of converted parts one above their first-level parts.
 */
package site.obvoro.common.manufacture;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import site.obvoro.common.pdm.entity.PartinfoEntity;

@LastModified(name = "张明", date = "2023-11-22")
public class ManufactureTools {
    /**
     * 获取实际库存
     *
     * @param handle   所在服务
     * @param ym       账期
     * @param partCode 商品编号
     * @param deptCode 部门编号
     * @return 实际库存
     */
    public static double getDeptStock(IHandle handle, String ym, String partCode, String deptCode) {
        // Reads Stock_ for one period, part and department; no row gives 0.
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select Stock_ from %s ", "DeptStock");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("YM_", ym).eq("PartCode_", partCode)
                .eq("DeptCode_", deptCode).build();
        ds.openReadonly();
        return ds.eof() ? 0 : ds.getDouble("Stock_");
    }

    /**
     * 转单号验证，验证转入的商品是否存在未作废的调拨单
     *
     * @param handle    所在服务
     * @param ordNo     转单单号
     * @param partCodes 转入的商品编号
     * @throws DataValidateException 存在调拨单时返回调拨单列表
     */
    public static void checkManageNo(IHandle handle, String ordNo, List<String> partCodes) throws DataValidateException {
        // Finds distinct transfer documents with this ManageNo_, status above -1, holding any of
        // the parts.
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select distinct h.TBNo_ from %s h", "TranB3H");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB3B");
        SqlWhere where = ds.addWhere();
        where.eq("h.CorpNo_", handle.getCorpNo());
        where.eq("h.ManageNo_", ordNo);
        where.gt("h.Status_", -1);
        where.in("b.PartCode_", partCodes);
        where.build();
        ds.openReadonly();
        // No such document means the check passes silently.
        if (ds.eof()) {
            return;
        }
        StringBuilder msg = new StringBuilder("该订单已生成如下调拨单，请先将调拨单作废：");
        // Example: two documents give a message with two links to TFrmTranAH.modify, one per
        // document number.
        while (ds.fetch()) {
            String tbNo = ds.getString("TBNo_");
            msg.append(String.format("<a href=\"TFrmTranAH.modify?tbNo=%s\" target=\"_blank\">%s</a> ", tbNo, tbNo));
        }

        throw new DataValidateException(msg.toString());
    }

    /**
     * 更新BOM阶层
     *
     * @param handle      所在服务
     * @param partCodesL1 一阶料号
     * @param partCodesB  转入料号
     * @throws DataValidateException 验证异常
     */
    public static void updateBomLevel(IHandle handle, List<String> partCodesL1, List<String> partCodesB) throws DataValidateException {
        // 查询一阶料号最大的阶层
        MysqlQuery ds3 = new MysqlQuery(handle);
        // Takes the highest BomLevel_ among the first-level parts.
        ds3.add("select max(BomLevel_) as BomLevel_ from %s", "PartInfo");
        ds3.addWhere()
                .eq("CorpNo_", handle.getCorpNo())
                .in("Code_", partCodesL1)
                .build();
        ds3.open();
        // BOM阶次问题
        if (ds3.getInt("BomLevel_") == 9) {
            throw new DataValidateException("材料清单中存在“料品类别”为9（系统最多支持9阶BOM表）的商品，不允许生效，请确认！");
        } else if (ds3.getInt("BomLevel_") == 10) {
            throw new DataValidateException("材料清单中存在商品阶次异常，异常阶次为10，不允许生效！");
        }
        // Example: highest level 3 sets the converted parts to 4.
        int maxBOMLevel = ds3.getInt("BomLevel_");

        // 修改转入料号的BOM阶层
        EntityMany<PartinfoEntity> open = EntityMany.open(handle, PartinfoEntity.class, where -> {
            where.in("Code_", partCodesB)
                    .neq("BomLevel_", (maxBOMLevel + 1));
        });
        open.updateAll(item -> {
            item.setBomLevel_(maxBOMLevel + 1);
        });
    }

}

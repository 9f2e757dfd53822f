/*
 * Static manufacturing helpers: one reads a department's stock for a month, one blocks further
 * work while live transfer documents exist for an order, and one raises products' BOM level one
 * step above their highest material. Each runs its own query under the handle's corporation, and
 * they share no state.
 */
package site.obvoro.common.make.utils;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;
import java.util.function.Consumer;

import site.obvoro.common.pdm.entity.PartinfoEntity;

/**
 * 生产制造：共用服务方法相关的静态类
 */
@LastModified(name = "张伟", date = "2023-11-22")
public class ManufactureTools {

    /**
     * 查询指定生产部门的库存
     */
    public static double getDeptStock(IHandle handle, String ym, String partCode, String deptCode) {
        // Matches on corporation, month, part and department.
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select Stock_ from %s ", "DeptStock");
        ds.addWhere()
                .eq("CorpNo_", handle.getCorpNo())
                .eq("YM_", ym)
                .eq("PartCode_", partCode)
                .eq("DeptCode_", deptCode)
                .build();
        ds.openReadonly();
        // Returns 0 when no row matches.
        return ds.eof() ? 0 : ds.getDouble("Stock_");
    }

    // 检查是否存在调拨单
    public static void checkManageNo(IHandle handle, String ordNo, List<String> partCodes) throws DataValidateException {
        // Only headers with Status_ above -1 that contain any of the given parts count.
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
        // No match means the caller may proceed.
        if (ds.eof())
            return;

        // Each matching transfer number is added as a link to its edit page, then the exception
        // stops the caller.
        StringBuilder msg = new StringBuilder(Lang.as("该订单已生成如下调拨单，请先将调拨单作废："));
        while (ds.fetch()) {
            String tbNo = ds.getString("TBNo_");
            msg.append(String.format("<a href=\"TFrmTranAH.modify?tbNo=%s\" target=\"_blank\">%s</a> ", tbNo, tbNo));
        }
        throw new DataValidateException(msg.toString());
    }

    /**
     * 更新商品及相应材料的料件阶层 根据材料中的最大料件阶层，将商品的料件阶层自动顶到高1阶
     *
     * @param handle        上下文
     * @param partCodesL1   BOML1表中所有的料号
     * @param partCodesB    需要更新料件阶层的商品编号
     * @throws DataValidateException 异常
     */
    public static void updateBomLevel(IHandle handle, List<String> partCodesL1, List<String> partCodesB)
            throws DataValidateException {
        // Takes the highest BOM level among all the materials.
        MysqlQuery ds3 = new MysqlQuery(handle);
        ds3.add("select max(BomLevel_) as BomLevel_ from %s", "PartInfo");
        ds3.addWhere().eq("CorpNo_", handle.getCorpNo()).in("Code_", partCodesL1).build();
        ds3.open();
        // Levels 9 and 10 are rejected before any update, since the product would have to sit
        // above them.
        if (ds3.getInt("BomLevel_") == 9)
            throw new DataValidateException(Lang.as(
                    "材料清单中存在“料品类别”为9（系统最多支持9阶BOM表）的商品，不允许生效，请确认！"));
        if (ds3.getInt("BomLevel_") == 10)
            throw new DataValidateException(Lang.as(
                    "材料清单中存在商品阶次异常，异常阶次为10，不允许生效！"));
        // 更新该判定应该更新的所有商品的层别
        int maxBOMLevel = ds3.getInt("BomLevel_");
        // For example, if the materials reach at most level 3, every listed product not already at
        // level 4 is set to 4.
        EntityMany<PartinfoEntity> open = EntityMany.open(handle, PartinfoEntity.class,
                (Consumer<SqlWhere>) where -> where.in("Code_", partCodesB).neq("BomLevel_", maxBOMLevel + 1)
        );
        open.updateAll(item -> {
            item.setBomLevel_(maxBOMLevel + 1);
        });
    }
}

package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import java.util.Set;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.PartinfoExtendEntity;

@LastModified(name = "王五", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    private void saveExtend(PartinfoEntity cdsPart, DataRow headIn) {
        Consumer<PartinfoExtendEntity> action = item -> {
            item.setCode_(cdsPart.getCode_());
            if (headIn.exists("enable_linked_lotno_"))
                item.setEnable_linked_lotno_(headIn.getBoolean("enable_linked_lotno_"));
            if (headIn.exists("i_id_"))
                item.setI_id_(headIn.getString("i_id_"));
            if (headIn.exists("labels_"))
                item.setLabels_(headIn.getString("labels_"));
            if (headIn.exists("vc_name_"))
                item.setVc_name_(headIn.getString("vc_name_"));
        };
        EntityOne.open(this, PartinfoExtendEntity.class, cdsPart.getCode_())
                .update(action)
                .orElseInsert(action);
    }

    @Description("添加默认仓库")
    @DataValidate(value = "CorpNo_", name = "帐套")
    public boolean appendDefault(IHandle handle, DataRow headIn) {
        String corpNo = headIn.getString("CorpNo_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s ", "stockcwlist");
        ds.add("where CorpNo_=N'%s' and CWCode_=N'%s'", quote(corpNo), "仓库");
        ds.open();
        if (ds.eof()) {
            ds.append();
            ds.setValue("CorpNo_", corpNo);
            ds.setValue("CWCode_", "仓库");
            ds.setValue("It_", 1);
            ds.setValue("InUse_", false);
            ds.setValue("OutUse_", false);
            ds.setValue("Temp_", false);
            ds.setValue("Default_", true);
            ds.setValue("Disable_", false);
            ds.setValue("NotScan_", false);
            ds.setValue("UpdateUser_", corpNo + "01");
            ds.setValue("UpdateDate_", new Datetime());
            ds.setValue("AppUser_", corpNo + "01");
            ds.setValue("AppDate_", new Datetime());
            ds.setValue("UpdateKey_", Utils.newGuid());
            ds.post();
        }
        return true;
    }

    // 检查型号料号
    private void checkMarque(String marque) throws DataValidateException {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s'", quote(this.getCorpNo()), quote(marque));
        ds.open();
        if (!ds.eof() && ds.getInt("Classify_") == 1)
            return;

        throw new DataValidateException(String.format("型号料号 %s 在系统中不是型号商品，不允许导入子项！", marque));
    }

    // 更新MongoDB中的部件分类列表
    public static void updateMongoPartClass(IHandle handle, String brand, String Class1, String Class2, String Class3) {
        DataSet cdsBook = AdminServices.SvrPartClass.GetNameList.callRemote(new CenterToken(handle)).dataOut();

        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s ", MongoTable.getPartClass());
        mongo.add("where corpNo_='%s' and class1_='%s' and class2_='%s'", handle.getCorpNo(), Class1, Class2);
        mongo.open();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", handle.getCorpNo());
            mongo.setValue("class1_", Class1);
            mongo.setValue("class2_", Class2);
            mongo.assignList("class3_").add(Class3);
            mongo.assignList("brand_").add(brand);
            if (cdsBook.locate("Name_", Class1))
                mongo.setValue("it_", cdsBook.getInt("It_"));
        } else {
            mongo.edit();
            Set<Object> class3 = mongo.assignSet("class3_");
            class3.add(Class3);
            mongo.setValue("class3_", class3);
            Set<Object> brandList = mongo.assignSet("brand_");
            brandList.add(brand);
            mongo.setValue("brand_", brandList);
        }
        mongo.post();
    }

    /**
     * 更新部件销售状态排序
     *
     * @param handle       处理上下文
     * @param partCode     部件代码
     * @param salesStatus  销售状态
     */
    public static void updatePartSalesSort(IHandle handle, String partCode, int salesStatus) {
        // 查询销售状态信息
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "partsalessort");
        ds.add("where CorpNo_='%s' and PartCode_='%s'", quote(handle.getCorpNo()), quote(partCode));
        ds.open();
        if (ds.eof())
        {
            if (salesStatus != 0) {
                // 插入新的销售状态信息
                ds.append();
                ds.setValue("CorpNo_", handle.getCorpNo());
                ds.setValue("PartCode_", partCode);
                ds.setValue("SalesStatus_", salesStatus);
                ds.setValue("It_", getMaxIt(handle, salesStatus));
                ds.setValue("UpdateUser_", handle.getUserCode());
                ds.setValue("UpdateDate_", new Datetime());
                ds.setValue("AppUser_", handle.getUserCode());
                ds.setValue("AppDate_", new Datetime());
                ds.post();
                // 发布消息
                PushMallB2C.appendPartSalesSort(handle.getSession(), ds.current());
            }
        } else if (salesStatus == 0) {
            // 删除销售状态信息并发布消息
            PushMallB2C.deletePartSalesSort(handle.getSession(), ds.current());
            ds.delete();
        } else {
            // 更新销售状态信息并发布消息
            ds.edit();
            ds.setValue("SalesStatus_", salesStatus);
            ds.setValue("UpdateUser_", handle.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();
            PushMallB2C.updatePartSalesSort(handle.getSession(), ds.current());
        }
    }

    /**
     * 获取指定销售状态下的下一个It_值（最大It_值加1）。
     *
     * @param handle      IHandle对象，用于获取公司信息和创建MySQL查询。
     * @param salesStatus 指定的销售状态。
     * @return 指定销售状态下的最大It_值加1。
     */
    private static int getMaxIt(IHandle handle, int salesStatus) {
        // 创建一个新的MySQL查询对象。
        MysqlQuery ds = new MysqlQuery(handle);

        // 添加SQL语句，获取指定销售状态下的最大It_值。
        ds.add("select max(It_) as It_ from %s", "partsalessort");
        ds.add("where CorpNo_='%s' and SalesStatus_=%d", quote(handle.getCorpNo()), salesStatus);

        // 打开查询并获取结果。
        ds.open();

        // 返回指定销售状态下的最大It_值，并在其基础上加1。
        return ds.getInt("It_") + 1;
    }

    // 判断当前帐套是否已有出入库记录
    private boolean isExistPartStockInOut() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(1);
        ds.add("select * from %s ", "StockNumLog");
        ds.add("where CorpNo_='%s' ", quote(this.getCorpNo()));
        ds.open();
        return ds.size() > 0;
    }

    // 转义SQL字符串字面量中的特殊字符
    private static String quote(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}

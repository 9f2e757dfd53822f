package site.obvoro.common.stock.services;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import java.util.Set;
import java.util.function.Consumer;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.PartinfoExtendEntity;
import site.obvoro.csp.api.ApiPartClass;
import site.obvoro.csp.api.CspServer;

@LastModified(name = "张三", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {

    private void saveExtend(PartinfoEntity cdsPart, DataRow headIn) {
        Consumer<PartinfoExtendEntity> action = partExt -> {
            partExt.setCode_(cdsPart.getCode_());
            // 启动批次号联动
            if (headIn.exists("enable_linked_lotno_")) {
                partExt.setEnable_linked_lotno_(headIn.getBoolean("enable_linked_lotno_"));
            }
            if (headIn.exists("i_id_")) {
                partExt.setI_id_(headIn.getString("i_id_"));
            }
            // 标签设置
            if (headIn.exists("labels_")) {
                partExt.setLabels_(headIn.getString("labels_"));
            }
            if (headIn.exists("vc_name_")) {
                partExt.setVc_name_(headIn.getString("vc_name_"));
            }
            if (headIn.exists("principle_buff_")) {
                partExt.setPrinciple_buff_(headIn.getString("principle_buff_"));
            }
            // 箱规（包装含量）
            if (headIn.exists("box_num_")) {
                partExt.setBox_num_(headIn.getDouble("box_num_"));
            }
            // 每托箱数
            if (headIn.exists("pallet_num_")) {
                partExt.setPallet_num_(headIn.getDouble("pallet_num_"));
            }
        };
        EntityOne.
                open(this, PartinfoExtendEntity.class, new String[]{cdsPart.getCode_()})
                .update(action)
                .orElseInsert(action);
    }

    /**
     * 到 PartInfo 中找型号料号，检查其是否存在且为型号商品
     *
     * @param marque 输入的型号料号
     * @throws DataValidateException 如果输入的料号不存在或不是型号，就不允许导入子项
     */
    private void checkMarque(String marque) throws DataValidateException {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s'", this.getCorpNo(), marque);
        ds.open();
        // 不是型号，抛出异常
        if (ds.eof() || ds.getInt("Classify_") != 1) {
            throw new DataValidateException(String.format(Lang.as("型号料号 %s 在系统中不是型号商品，不允许导入子项！"),
                    marque));
        }
    }

    public static void updateMongoPartClass(IHandle handle, String brand, String Class1, String Class2, String Class3) {
        DataSet cdsBook = CspServer.target(ApiPartClass.class).GetNameList(handle);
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
     * 商品销售排序的创建、修改、删除
     *
     * @param handle      handle
     * @param partCode    partcode
     * @param salesStatus salesStatus
     */
    public static void updatePartSalesSort(IHandle handle, String partCode, int salesStatus) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "partsalessort");
        ds.add("where CorpNo_='%s' and PartCode_='%s'", handle.getCorpNo(), partCode);
        ds.open();
        if (ds.eof()) {
            if (salesStatus == 0) {
                return;
            }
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
            // 推送common-mall-b2c.PartSalesSort
            PushMallB2C.appendPartSalesSort(handle.getSession(),ds.current());
        } else {
            if (salesStatus == 0) {
                // 推送common-mall-b2c.PartSalesSort
                PushMallB2C.deletePartSalesSort(handle.getSession(), ds.current());
                ds.delete();
            } else {
                ds.edit();
                ds.setValue("SalesStatus_", salesStatus);
                ds.setValue("UpdateUser_", handle.getUserCode());
                ds.setValue("UpdateDate_", new Datetime());
                ds.post();
                // 推送common-mall-b2c.PartSalesSort
                PushMallB2C.updatePartSalesSort(handle.getSession(),ds.current());
            }
        }
    }

    private static int getMaxIt(IHandle handle, int salesStatus) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select max(It_) as It_ from %s", "partsalessort");
        ds.add("where CorpNo_='%s' and SalesStatus_=%d", handle.getCorpNo(), salesStatus);
        ds.open();
        return ds.getInt("It_") + 1;
    }


    /**
     * 判断本帐套是否存在出入库记录
     */
    private boolean isExistPartStockInOut() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(1);
        ds.add("select * from %s ", "StockNumLog");
        ds.add("where CorpNo_='%s' ", this.getCorpNo());
        ds.open();

        return ds.size() > 0;
    }


}

package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.UserList;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.crm.entity.ObjectTypeEntity;
import site.obvoro.common.crm.entity.VipCardEntity;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.trade.api.ApiCusInfo;

@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "张三", name = "张三", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {

    @Autowired
    private UserList userList;

    public boolean DownloadCusSingle() {
        DataRow dataIn = this.dataIn().head();
        String code = dataIn.getString("CusCode_");
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        // 转义引号与反斜杠，避免拼入SQL时被注入
        String safeCode = code.replace("\\", "\\\\").replace("'", "\\'");
        f.byParam(String.format("Code_='%s' or ShortName_='%s'", safeCode, safeCode));
        f.add("select * from %s", "cusinfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof())
            return this.fail(String.format(
                    Lang.as("在客户档中没有找到客户代码或客户简称 %s！"), code));
        this.dataOut().head().copyValues(cdsTmp.current());
        return true;
    }

    public boolean update_CusInfo_Disable() throws DataValidateException, WorkingException {
        try (Transaction tx = new Transaction(this)) {
            DataRow dataIn = this.dataIn().head();
            StringBuffer cusCode = new StringBuffer();
            List<Object> items = new ArrayList<>();
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                // 转义引号与反斜杠，避免拼入SQL时被注入
                String safeCode = this.dataIn().getString("Code_").replace("\\", "\\\\").replace("'", "\\'");
                if ("".equals(cusCode.toString())) {
                    cusCode.append(String.format("'%s'", safeCode));
                } else {
                    cusCode.append(String.format(",'%s'", safeCode));
                }
            }
            // 获取客户信息
            MysqlQuery dsCus = new MysqlQuery(this);
            dsCus.add("select * from %s where CorpNo_='%s' and Code_ in(%s)", "cusinfo", this.getCorpNo(),
                    cusCode);
            dsCus.open();
            boolean result = !dsCus.eof();
            // 更新客户状态
            List<String> objCodeList = new ArrayList<>();
            boolean newDisable = dataIn.getBoolean("NewDisable");
            MysqlQuery ds = new MysqlQuery(this);
            while (dsCus.fetch()) {
                // 状态已被他人改过时提示，并停止处理后续客户
                if (newDisable == dsCus.getBoolean("Disable_")) {
                    setMessage(String.format(Lang.as("客户%s已经被其他人执行更新，请确认！"), dsCus.getString("Code_")));
                    break;
                }
                // 回填ERPCode_
                String code = dsCus.getString("Code_");
                if (this.dataIn().locate("Code_", code)) {
                    this.dataIn().setValue("ERPCode_", dsCus.getString("ERPCode_"));
                }
                // 停用前校验客户是否有账
                if (newDisable) {
                    ds.clear();
                    ds.add("select sum(EndAmount_) as EndAmount_ from %s", "ARAPamount");
                    ds.add("where CorpNo_='%s' and YM_=%s and TB_<>'AP'", this.getCorpNo(),
                            new FastDate().getYearMonth());
                    ds.add("and ObjCode_='%s'", code);
                    ds.open();
                    if (ds.getDouble("EndAmount_") != 0) {
                        throw new DataValidateException(String.format(Lang.as("客户 %s(%s)还存在应收账款，不允许停用！"),
                                dsCus.getString("ShortName_"), code));
                    }
                }
                dsCus.edit();
                dsCus.setValue("Disable_", newDisable);
                dsCus.setValue("UpdateUser_", this.getUserCode());
                dsCus.setValue("UpdateDate_", new Datetime());
                dsCus.post();
                // 推送商城生效
                PushMallB2C.updateCusInfo(this.getSession(), dsCus.current());
                // 写入日志
                String tempStr = String.format(
                        Utils.iif(newDisable, Lang.as("停用了客户"), Lang.as("重新启用客户")) + "%s-%s",
                        dsCus.getString("Code_"), dsCus.getString("ShortName_"));
                HistoryLevel.Year1.append(this, tempStr);
                int salesMode = dsCus.getInt("SalesMode_");
                if (salesMode == 1 && newDisable) {
                    items.add(dsCus.getString("Code_"));
                }
                objCodeList.add(dsCus.getString("ObjCode_"));
            }
            if (!Utils.isEmpty(objCodeList)) {
                EntityMany.open(this, AccountingObjEntity.class, where -> where.in("code_", objCodeList))
                        .updateAll(item -> item.setUsed_(newDisable ? AccountingObjEntity.ObjUsedEnum.已停用
                                : AccountingObjEntity.ObjUsedEnum.使用中));
            }
            // 当前客户停用时，同步将客户下的会员停用
            if (items.size() > 0) {
                this.stopCusVip(items);
            }
            if (result) {
                // ERP更新
                this.dataIn().first();
                while (this.dataIn().fetch()) {
                    SyncERP sync = new SyncERP(this);
                    DataSet data = new DataSet();
                    data.head().copyValues(this.dataIn().current());
                    data.head().setValue("Index_", -1);
                    data.head().setValue("CusInfoUsed", true);
                    sync.upload(this.dataIn(), "CusCode", data);
                }
                tx.commit();
            }
            return result;
        }
    }

    private void stopCusVip(List<Object> cusCodes) {
        EntityMany<VipCardEntity> cdsTmp = EntityMany.open(this, VipCardEntity.class,
                where -> where.in("CusCode_", cusCodes).neq("Status_", 2));
        for (VipCardEntity item : cdsTmp) {
            item.setStatus_(2);
            item.post();
            String tempStr = String.format(Lang.as("停用零售客户 %s 停用了该客户组下的会员 %s-%s"),
                    item.getCusCode_(), item.getCode_(), item.getName_());
            HistoryLevel.Year1.append(this, tempStr);
        }
    }

    public boolean download_BaseArea() {
        DataRow dataIn = this.dataIn().head();
        // 显示系统新销售区域
        BuildQuery f = new BuildQuery(this);
        // 当前用户显示若为系统拥有权限，则系统方案，否则客户级方案
        if ("000000".equals(this.getCorpNo()))
            f.byField("s.BrandCorpNo_", this.getCorpNo());
        else
            f.byRange("s.BrandCorpNo_", this.getCorpNo(), "000000");
        // UID_
        if (dataIn.hasValue("UID_"))
            f.byField("s.UID_", dataIn.getString("UID_"));
        // Area1_
        if (dataIn.hasValue("Area1_"))
            f.byField("s.Area1_", dataIn.getString("Area1_"));
        // Area2_
        if (dataIn.hasValue("Area2_"))
            f.byField("s.Area2_", dataIn.getString("Area2_"));
        // Area3_
        if (dataIn.hasValue("Area3_"))
            f.byField("s.Area3_", dataIn.getString("Area3_"));
        // Area4_
        if (dataIn.hasValue("Area4_"))
            f.byField("s.Area4_", dataIn.getString("Area4_"));
        // MaxRecord_
        if (dataIn.hasValue("MaxRecord_"))
            f.setMaximum(dataIn.getInt("MaxRecord_"));
        // 当前编辑方案
        if (dataIn.hasValue("System_")) {
            if (dataIn.getBoolean("System_"))
                f.byField("s.BrandCorpNo_", "000000");
            else
                f.byField("s.BrandCorpNo_", this.getCorpNo());
        }
        f.add("select s.*,d.FishPopulation_,d.PrePopulation_ from %s s", "SalesArea");
        f.add("left join %s d on s.Area1_=d.Area1_ and s.Area2_=d.Area2_ and s.Area3_=d.Area3_",
                "t_area_population");
        MysqlQuery cdsTmp = f.open();
        this.dataOut().appendDataSet(cdsTmp);
        // 判断是否为系统方案
        for (DataRow ds : this.dataOut()) {
            ds.setValue("System_", "000000".equals(ds.getString("BrandCorpNo_")));
            if (!ds.getBoolean("System_")) {
                ds.setValue("AppName", userList.getName(ds.getString("AppUser_")));
                ds.setValue("UpdateName", userList.getName(ds.getString("UpdateUser_")));
            }
        }
        return true;
    }

    public boolean update_SalesArea() throws CusNotFindException {
        DataRow dataIn = this.dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Code_", dataIn.getString("CusCode_"));
        f.add("select * from %s", "cusinfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof()) {
            throw new CusNotFindException(dataIn.getString("CusCode_"));
        }
        if (!cdsTmp.getString("SalesArea_").equals(dataIn.getString("SalesArea_"))
                || dataIn.getInt("CusAreaControl_") != cdsTmp.getInt("CusAreaControl_")) {
            try (Transaction tx = new Transaction(this)) {
                cdsTmp.edit();
                cdsTmp.setValue("SalesArea_", dataIn.getString("SalesArea_"));
                cdsTmp.setValue("CusAreaControl_", dataIn.getInt("CusAreaControl_"));
                cdsTmp.post();
                MysqlQuery cdsTmp1 = new MysqlQuery(this);
                cdsTmp1.add("Select * from %s ", "PartAreaD");
                SqlWhere where1 = cdsTmp1.addWhere();
                where1.eq("CorpNo_", this.getCorpNo());
                where1.eq("CusCode_", dataIn.getString("CusCode_"));
                where1.build();
                cdsTmp1.open();
                if (!cdsTmp1.eof()) {
                    BatchScript bs = new BatchScript(this);
                    bs.add("update %s set AreaCode_='%s' where CorpNo_='%s' and CusCode_='%s'", "PartAreaD",
                            escapeSql(dataIn.getString("SalesArea_")), escapeSql(this.getCorpNo()),
                            escapeSql(dataIn.getString("CusCode_")));
                    bs.exec();
                }
                tx.commit();
            }
        }
        return true;
    }

    // 检索单个客户信息，写入输出头
    public boolean DownloadSingle() throws DataValidateException {
        DataRow dataIn = this.dataIn().head();
        String cusCode = dataIn.getString("Code_");
        DataValidateException.stopRun(Lang.as("客户代码不允许为空"), "".equals(cusCode));
        // 取得明细数据
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s ", "cusinfo");
        SqlWhere where = cdsTmp.addWhere();
        if (dataIn.hasValue("subCorpNo"))
            where.eq("CorpNo_", dataIn.getString("subCorpNo"));
        else
            where.eq("CorpNo_", getCorpNo());
        where.eq("Code_", cusCode);
        where.build();
        cdsTmp.open();
        DataValidateException.stopRun(Lang.as("客户基本资料不存在"), cdsTmp.eof());
        this.dataOut().head().copyValues(cdsTmp.current());
        return true;
    }

    @Override
    @DataValidate(name = "客户代码", value = "cus_code_")
    public DataSet getCusInfo(IHandle handle, DataRow headIn) {
        EntityOne<CusInfoEntity> entityOne = EntityOne.open(handle, CusInfoEntity.class, headIn.getString("cus_code_"));
        return entityOne.dataSet().setOk();
    }

    @Description("查询客户基础信息（远程服务调用）")
    @DataValidates({
            @DataValidate(name = "客户代码", value = "Code_"),
            @DataValidate(name = "帐套", value = "CorpNo_")
    })
    public DataSet DownloadSingleByCorpNo(IHandle handle, DataRow headIn) throws DataValidateException {
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s ", "cusinfo");
        SqlWhere where = query.addWhere();
        where.eq("CorpNo_", headIn.getString("CorpNo_"));
        where.eq("Code_", headIn.getString("Code_"));
        where.build();
        query.openReadonly();
        DataValidateException.stopRun(Lang.as("客户基本资料不存在"), query.eof());
        return query.setState(1);
    }

    public boolean get_CodeAndName_with_ERPCode() throws WorkingException {
        DataRow dataIn = this.dataIn().head();
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_,ShortName_ from %s ", "cusinfo");
        SqlWhere where = cdsTmp.addWhere();
        where.eq("CorpNo_", getCorpNo());
        where.eq("ERPCode_", dataIn.getString("CusCode_"));
        where.build();
        cdsTmp.open();
        if (cdsTmp.eof()) {
            throw new WorkingException(Lang.as("根据ERP客户代码未找到客户代码，请确认！"));
        }
        this.dataOut().head().copyValues(cdsTmp.current());
        return true;
    }

    /*
     * 用于BOM中的客户或供应商绑定
     */
    public DataSet searchBOMObj(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(this);
        int objType = headIn.getInt("ObjType_");
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Disable_", false); // false,未停用；true,被停用
        f.byField("Final_", true); // true,明细；false,非明细；
        // MaxRecord_
        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));
        // SearchText_
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"Code_", "PYCode_", "ShortName_", "Name_", "Contact_", "Mobile_"},
                    headIn.getString("SearchText_"));
        f.add("select Code_,ShortName_,Contact_,Mobile_,Tel1_,SalesCode_");
        if (objType == 0) {
            // 对象类型为客户
            f.add("from %s ", "cusinfo");
        } else {
            // 对象类型为供应商的情况
            f.add("from %s ", "supinfo");
        }
        f.setOrderText("order by Code_");
        SqlQuery cdsTmp = f.openReadonly();
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            cdsTmp.setValue("SalesName_", userList.getName(cdsTmp.getString("SalesCode_")));
        }
        return cdsTmp.setState(1);
    }

    // 保存零件区域权限表中
    public boolean SaveAreaByPart() {
        try (Transaction tx = new Transaction(this)) {
            DataRow dataIn = this.dataIn().head();
            String partCode = dataIn.getString("PartCode_");
            String areaCode = dataIn.getString("AreaCode_");
            MysqlQuery cdsTmp = new MysqlQuery(this);// 零件销售区域权限表
            cdsTmp.add("select * from %s ", "PartAreaD");
            SqlWhere where = cdsTmp.addWhere();
            where.eq("CorpNo_", this.getCorpNo());
            where.eq("AreaCode_", areaCode);
            where.eq("PartCode_", partCode);
            where.build();
            cdsTmp.open();
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                String cusCode = this.dataIn().getString("CusCode_");
                if (this.dataIn().getInt("Control") > 0) {
                    boolean val = this.dataIn().getInt("Control") == 2;
                    if (cdsTmp.locate("CusCode_", cusCode)) {
                        if (cdsTmp.getBoolean("Control_") != val) {
                            cdsTmp.edit();
                            cdsTmp.setValue("Control_", val);
                            cdsTmp.setValue("AppUser_", this.getUserCode());
                            cdsTmp.setValue("AppDate_", new Datetime());
                            cdsTmp.post();
                        }
                    } else {
                        cdsTmp.append();
                        cdsTmp.setValue("CorpNo_", this.getCorpNo());
                        cdsTmp.setValue("PartCode_", partCode);
                        cdsTmp.setValue("AreaCode_", areaCode);
                        cdsTmp.setValue("CusCode_", cusCode);
                        cdsTmp.setValue("Control_", val);
                        cdsTmp.setValue("AppUser_", this.getUserCode());
                        cdsTmp.setValue("AppDate_", new Datetime());
                        cdsTmp.setValue("UpdateKey_", Utils.newGuid());
                        cdsTmp.post();
                    }
                } else {
                    if (cdsTmp.locate("CusCode_", cusCode))
                        cdsTmp.delete();
                }
            }
            tx.commit();
        }
        return true;
    }

    public boolean UpdateObjType() throws CusNotFindException, WorkingException {
        try (Transaction tx = new Transaction(this)) {
            DataRow dataIn = this.dataIn().head();
            String objType = dataIn.getString("ObjType_");
            if ("".equals(objType)) {
                throw new WorkingException(Lang.as("对象分类代码不允许为空！"));
            }
            if (!Utils.copy(objType, 1, "1001".length()).equals("1001")) {
                throw new WorkingException(Lang.as("不能接受的对象分类代码！"));
            }
            StringBuilder cusCodes = new StringBuilder();
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                String cusCode = this.dataIn().getString("Code_");
                EntityOne.open(this, CusInfoEntity.class, cusCode)
                        .isEmptyThrow(() -> new CusNotFindException(cusCode))
                        .update(item -> item.setObjType_(objType));
                cusCodes.append(cusCode).append(",");
            }

            String objectName = EntityQuery.findOne(this, ObjectTypeEntity.class, objType)
                    .map(ObjectTypeEntity::getName_)
                    .orElse(objType);
            // 写日志
            String msg = String.format(Lang.as("%s 将客户 %s 进行了移动分类，移动至 %s 下。"),
                    this.getSession().getUserName(), cusCodes.substring(0, cusCodes.length() - 1), objectName);
            HistoryLevel.Year1.append(this, msg);
            tx.commit();
            return true;
        }
    }

    public boolean SaveAreaByCus() {
        try (Transaction tx = new Transaction(this)) {
            DataRow dataIn = this.dataIn().head();
            String cusCode = dataIn.getString("CusCode_");
            String areaCode = dataIn.getString("AreaCode_");
            MysqlQuery cdsTmp = new MysqlQuery(this);// 零件销售区域权限表
            cdsTmp.add("select * from %s ", "PartAreaD");
            SqlWhere where = cdsTmp.addWhere();
            where.eq("CorpNo_", this.getCorpNo());
            where.eq("AreaCode_", areaCode);
            where.eq("CusCode_", cusCode);
            where.build();
            cdsTmp.open();
            this.dataIn().first();
            while (this.dataIn().fetch()) {
                String partCode = this.dataIn().getString("PartCode_");
                if (this.dataIn().getInt("Control") > 0) {
                    boolean val = this.dataIn().getInt("Control") == 2;
                    if (cdsTmp.locate("PartCode_", partCode)) {
                        if (cdsTmp.getBoolean("Control_") != val) {
                            cdsTmp.edit();
                            cdsTmp.setValue("Control_", val);
                            cdsTmp.setValue("AppUser_", this.getUserCode());
                            cdsTmp.setValue("AppDate_", new Datetime());
                            cdsTmp.post();
                        }
                    } else {
                        cdsTmp.append();
                        cdsTmp.setValue("CorpNo_", this.getCorpNo());
                        cdsTmp.setValue("PartCode_", partCode);
                        cdsTmp.setValue("AreaCode_", areaCode);
                        cdsTmp.setValue("CusCode_", cusCode);
                        cdsTmp.setValue("Control_", val);
                        cdsTmp.setValue("AppUser_", this.getUserCode());
                        cdsTmp.setValue("AppDate_", new Datetime());
                        cdsTmp.setValue("UpdateKey_", Utils.newGuid());
                        cdsTmp.post();
                    }
                } else {
                    if (cdsTmp.locate("PartCode_", partCode))
                        cdsTmp.delete();
                }
            }
            tx.commit();
        }
        return true;
    }

    private static String escapeSql(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public static String GetAccCode(CustomService owner, String cusCode) throws CusNotFindException, DataValidateException {
        var app = Application.getBean(owner, TAppCusInfo.class);
        return app.getAccCodeByCus(cusCode);
    }
}

package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.ISystemTable;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.plugins.Plugin;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.resps.Tuple;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.services.cache.UserList;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.trade.api.ApiCusInfo;

@Description("客户资料")
@Component
@Scope("prototype")
@LastModified(main = "张三", name = "张三", date = "2024-03-29")
public class TAppCusInfo extends CustomService implements ApiCusInfo {

    @Autowired
    private UserList userList;
    @Autowired
    private ISystemTable systemTable;


    @DataValidate(value = "CusCorpNo_", message = "下游帐套不允许为空")
    public DataSet getCusSalesCode(IHandle handle, DataRow headIn) {
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));
        BuildQuery f1 = new BuildQuery(handle);
        f1.byField("c.CorpNo_", handle.getCorpNo());
        f1.byField("c.VineCorp_", cusCorpNo);
        f1.add("select c.* from %s c", "cusinfo");
        f1.add("inner join %s a on a.CorpNo_=c.CorpNo_ and c.SalesCode_=a.Code_", this.systemTable.getUserInfo());
        return f1.open().setOk();
    }

    @Override
    @DataValidate("SupCorpNo_")
    public DataSet clearVineCorp(IHandle handle, DataRow headIn) {
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));
        String downCusCode = Utils.safeString(headIn.getString("DownCusCode_"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "cusinfo", supCorpNo, downCusCode);
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            cdsTmp.edit();
            cdsTmp.setValue("VineCorp_", null);
            cdsTmp.post();
        }
        return new DataSet().setOk();
    }

    @DataValidate(value = "CusCode_", message = "客户代码不允许为空！")
    public DataSet getMobile(IHandle handle, DataRow headIn) {
        String cusCode = Utils.safeString(headIn.getString("CusCode_"));
        String supCorpNo = handle.getCorpNo();
        DataSet dataOut = new DataSet();
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s", "CusSales");
        cdsTmp.add("where CorpNo_='%s' and CusCode_='%s'", supCorpNo, cusCode);
        cdsTmp.add("order by Level_");
        cdsTmp.setMaximum(1);
        cdsTmp.open();
        if (cdsTmp.eof()) {
            dataOut.head().setValue("Mobile_", Lang.as("(无)"));
            return dataOut.setOk();
        }
        String userCode = cdsTmp.getString("SalesCode_");
        Optional<UserInfoEntity.Index_UserCode> userinfo = userList.get(userCode);
        if (userinfo.isEmpty())
            return new DataSet().setMessage(String.format(Lang.as("%s 用户代码不存在"), userCode));
        dataOut.head().setValue("Mobile_", userinfo.get().getMobile_());
        return dataOut.setOk();
    }

    @DataValidate("VineCorp_")
    public DataSet clearVineCorpByCorpNo(IHandle handle, DataRow headIn) {
        String corpNo = handle.getCorpNo();
        String vineCorp = Utils.safeString(headIn.getString("VineCorp_"));
        BatchScript bs = new BatchScript(handle);
        bs.add("update %s set VineCorp_='' where CorpNo_='%s' and VineCorp_='%s'", "cusinfo", corpNo, vineCorp);
        bs.exec();
        return new DataSet().setOk();
    }

    @Description("增加客户缓存（用于菜单显示常用客户）")
    @DataValidates({
            @DataValidate(value = "CusName_", message = "客户名称不允许为空"),
            @DataValidate(value = "CusCode_", message = "客户代码不允许为空"),
    })
    public DataSet appendHistory(IHandle handle, DataRow headIn) {
        try (Jedis jedis = JedisFactory.getJedis()) {
            String perfix = String.join(".", "appendHistory", handle.getUserCode());
            String key = MemoryBuffer.buildObjectKey(this.getClass(), perfix, 10);
            jedis.zadd(key, new Datetime().getTimestamp(), String.join(",", headIn.getString("CusCode_"), headIn.getString("CusName_")));
        }
        return new DataSet().setOk();
    }


    @Description("增加客户缓存（用于菜单显示常用客户）")
    public DataSet getHistory(IHandle handle, DataRow headIn) {
        DataSet dataSet = new DataSet();
        try (Jedis jedis = JedisFactory.getJedis()) {
            String perfix = String.join(".", "appendHistory", handle.getUserCode());
            String key = MemoryBuffer.buildObjectKey(this.getClass(), perfix, 10);
            List<Tuple> list = jedis.zrevrangeWithScores(key, 0, -1);
            Set<String> set = new HashSet<>();
            for (int index = 0; index < list.size(); index++) {
                Tuple tuple = list.get(index);
                String str = tuple.getElement();
                if (!set.contains(str)) {
                    String[] split = str.split(",", 2);

                    set.add(str);
                    dataSet.append().setValue("CusCode_", split[0]).setValue("CusName_", split[1]);
                }


                if (dataSet.size() > 4) {
                    // keep only the most recent entries, drop the older ones from the cache
                    if (index != (list.size() - 1)) {
                        jedis.zremrangeByScore(key, 0, list.get(index + 1).getScore());
                    }
                    break;
                }
            }
        }
        return dataSet.setOk();
    }

    @Description("查询客户收获地址")
    @DataValidate(value = "CusCode_", message = "客户代码不允许为空")
    public DataSet downloadReceiving(IHandle handle, DataRow headIn) {
        String cusCode = headIn.getString("CusCode_");

        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getCusInfo());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.add("and cusCode_='%s'", cusCode);
        mongo.open();
        DataSet dataOut = new DataSet();
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", handle.getCorpNo());
            mongo.setValue("cusCode_", cusCode);
            mongo.post();
        }

        if (mongo.current().hasValue("receiving_")) {
            dataOut.appendDataSet(mongo.getChildDataSet("receiving_"));
            return dataOut.setOk();
        }

        DataSet dataSet = this.search(handle, DataRow.of("Code_", headIn.getString("CusCode_")));
        if (dataSet.size() == 0) {
            return dataOut.setOk();
        }

        dataOut.append();
        dataOut.setValue("index_", dataOut.recNo());
        dataOut.setValue("code_", cusCode + Utils.getStrRandom(5));
        dataOut.setValue("contact_", dataSet.getString("Contact_"));
        dataOut.setValue("mobile_", dataSet.getString("Mobile_"));
        String destination = dataSet.getString("Area1_");
        if (dataSet.current().hasValue("Area2_")) {
            destination += "\\" + dataSet.getString("Area2_");
        }
        if (dataSet.current().hasValue("Area3_")) {
            destination += "\\" + dataSet.getString("Area3_");
        }
        if (dataSet.current().hasValue("Area4_")) {
            destination += "\\" + dataSet.getString("Area4_");
        }
        dataOut.setValue("destination_", destination);
        dataOut.setValue("receive_detail_", dataSet.getString("Area5_"));
        if (dataSet.current().hasValue("Longitude_")) {
            dataOut.setValue("receive_lonlat_", String.format("%s,%s", dataSet.getString("Longitude_"), dataSet.getString("Latitude_")));
        } else {
            dataOut.setValue("receive_lonlat_", "");
        }
        dataOut.setValue("address_", dataSet.getString("Address_"));


        MongoQuery mongo2 = new MongoQuery(handle);
        mongo2.add("select * from %s", MongoTable.getCusInfo());
        mongo2.add("where corpNo_='%s'", handle.getCorpNo());
        mongo2.add("and cusCode_='%s'", cusCode);
        mongo2.open();
        mongo2.edit();
        mongo2.setChildDataSet("receiving_", dataOut);
        mongo2.post();

        return dataOut.setOk();
    }

    // ==================================== Plugin ====================================
    public interface Plugin_TAppCusInfo_Download extends Plugin {
        void Download_attachWhere(IHandle handle, BuildQuery query, DataRow headIn);

        void Download_afterOpen(IHandle handle, DataSet dataSet);
    }

    public interface Plugin_TAppCusInfo_Append extends Plugin {
        boolean Append_verifyPost(IHandle handle, DataRow headIn, DataSet dataIn, CusInfoEntity cusinfo) throws DataValidateException;

        void Append_afterOpen(IHandle handle, DataRow headIn, CusInfoEntity cusinfo) throws DataValidateException;

        void Append_addCusSalesHeadIn(IHandle handle, DataRow headIn);
    }

    public interface Plugin_TAppCusInfo_Modify extends Plugin {
        boolean modify_verifyPost(IHandle handle, DataRow headIn, DataSet dataIn, CusInfoEntity cusinfo) throws DataValidateException;

        boolean modify_afterPost(IHandle handle, DataSet dataIn, DataRow dataRow, CusInfoEntity cusinfo)
                throws DataValidateException;
    }

    public interface Plugin_TAppCusInfo_update_CusInfo extends Plugin {
        boolean update_CusInfo_verifyPost(IHandle handle, DataSet dataIn, CusInfoEntity cusinfo) throws DataValidateException;
    }

}

/*
 * Manages a company's shipping addresses stored in a MongoDB collection: listing all of them, and
 * fetching, adding, editing or deleting one. Every query is scoped to the caller's company number.
 * Single records are addressed by code_, which append generates from the company number plus five
 * random characters. Each method builds its query text with MongoQuery and opens it. It then
 * either returns a message on the output dataset when the record is missing or already exists, or
 * writes through the same query object and posts.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MongoTable;

@Description("账套发货信息管理")
@Component
@Scope("prototype")
/**
 * 账套发货地址管理
 */
public class SvrCorpLoginsics implements IService {

    @Description("查询发货地址")
    public DataSet downloadDepart(IHandle handle, DataRow headIn) {
        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getCorpShipping());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.open();

        DataSet dataOut = new DataSet();
        dataOut.appendDataSet(mongo);
        return dataOut.setOk();
    }

    @DataValidate(value = "code_", name = "代码不允许为空")
    public DataSet download(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();

        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getCorpShipping());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.add("and code_='%s'", Utils.safeString(headIn.getString("code_")));
        mongo.open();
        // No match returns a message without setOk, so the caller can tell a miss from a hit.
        if (mongo.size() == 0) {
            return dataOut.setMessage("没有找到对应的发货地址，请确认");
        }

        dataOut.appendDataSet(mongo);
        return dataOut.setOk();
    }

    @DataValidates({@DataValidate(value = "name_", name = "名字不允许为空"), @DataValidate(value = "phone_", name = "手机号不允许为空")})
    public DataSet append(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();

        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getCorpShipping());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.add("and name_='%s'", Utils.safeString(headIn.getString("name_")));
        mongo.add("and phone_='%s'", Utils.safeString(headIn.getString("phone_")));
        mongo.add("and lonlat_='%s'", Utils.safeString(headIn.getString("lonlat_")));
        mongo.open();
        if (mongo.size() > 0) {
            return dataOut.setMessage("发货地址已存在，请确认");
        }

        // The new record is appended through the same query object that ran the duplicate check,
        // and post writes it.
        mongo.append();
        mongo.setValue("corpNo_", handle.getCorpNo());
        // Generated key: the company number followed by five random characters, so for company
        // C100 the code starts with "C100".
        mongo.setValue("code_", handle.getCorpNo() + Utils.getStrRandom(5));
        // address_ joins depart_ with every backslash removed and detail_, e.g. depart_ "A\B" and
        // detail_ "12" give "AB12"; depart_ itself is stored as sent.
        mongo.setValue("address_", String.format("%s%s", headIn.getString("depart_").replaceAll("\\\\", ""), headIn.getString("detail_")));
        mongo.setValue("name_", headIn.getString("name_"));
        mongo.setValue("phone_", headIn.getString("phone_"));
        mongo.setValue("depart_", headIn.getString("depart_"));
        mongo.setValue("detail_", headIn.getString("detail_"));
        mongo.setValue("lonlat_", headIn.getString("lonlat_"));
        mongo.post();
        return dataOut.setOk();
    }

    @DataValidate(value = "code_", name = "代码不允许为空")
    public DataSet modify(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();

        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getCorpShipping());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.add("and code_='%s'", Utils.safeString(headIn.getString("code_")));
        mongo.open();
        if (mongo.size() == 0) {
            return dataOut.setMessage("没有找到对应的发货地址，请确认");
        }

        // Only fields present in headIn are overwritten; the rest keep their stored values.
        mongo.edit();
        if (headIn.hasValue("name_")) {
            mongo.setValue("name_", headIn.getString("name_"));
        }
        if (headIn.hasValue("phone_")) {
            mongo.setValue("phone_", headIn.getString("phone_"));
        }
        if (headIn.hasValue("depart_")) {
            mongo.setValue("depart_", headIn.getString("depart_"));
        }
        if (headIn.hasValue("detail_")) {
            mongo.setValue("detail_", headIn.getString("detail_"));
        }
        if (headIn.hasValue("lonlat_")) {
            mongo.setValue("lonlat_", headIn.getString("lonlat_"));
        }
        // address_ is rebuilt from the record's current depart_ and detail_ whenever either of
        // them is sent.
        if (headIn.hasValue("depart_") || headIn.hasValue("detail_")) {
            // The values are read back from the record after the edits above, so sending only
            // detail_ "12" with a stored depart_ "A\B" gives "AB12".
            mongo.setValue("address_", String.format("%s%s", mongo.getString("depart_").replaceAll("\\\\", ""), mongo.getString("detail_")));
        }
        mongo.post();

        return dataOut.setOk();
    }

    @DataValidate(value = "code_", name = "代码不允许为空")
    public DataSet delete(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();

        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getCorpShipping());
        mongo.add("where corpNo_='%s'", handle.getCorpNo());
        mongo.add("and code_='%s'", Utils.safeString(headIn.getString("code_")));
        mongo.open();
        if (mongo.size() == 0) {
            return dataOut.setMessage("没有找到对应的发货地址，请确认");
        }
        // Removes the record found by the company and code lookup, then reports OK.
        mongo.delete();

        return dataOut.setOk();
    }
}

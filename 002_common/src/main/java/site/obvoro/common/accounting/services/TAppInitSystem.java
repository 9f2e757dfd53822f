package site.obvoro.common.accounting.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.Initsystem;
import site.obvoro.common.cache.UserList;

/**
 * Written from its callers (FinanceServices.TAppInitSystem: TFrmInitSystem, QueueOurInfoAppendFpl): the firm's
 * initialization steps (table initsystem, one row a data table Code_ with its finished flag Final_, the rows
 * FinanceTools2.checkInitSystem waits on). The table holds no name, menu or remark of a step: Name_ is the data
 * table's code and InitMenu_ is empty.
 */
@Component
@Scope("prototype")
@Description("系统初始化")
public class TAppInitSystem extends CustomService {

    // The firm's steps, optionally only the finished or unfinished ones (Final_) or those whose code holds SearchText_.
    public boolean Download() {
        DataRow headIn = dataIn().head();
        DataSet dataOut = dataOut();
        EntityMany.open(this, Initsystem.class, where -> {
            if (headIn.hasValue("Final_"))
                where.eq("Final_", headIn.getBoolean("Final_"));
            if (headIn.hasValue("SearchText_"))
                where.like("Code_", headIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
        }).stream().forEach(item -> {
            dataOut.append();
            dataOut.setValue("Code_", item.getCode_());
            dataOut.setValue("Name_", item.getCode_());
            dataOut.setValue("InitMenu_", "");
            dataOut.setValue("Final_", item.getFinal_());
            dataOut.setValue("UpdateUser_", item.getUpdateUser_());
            dataOut.setValue("UpdateName", UserList.getName(item.getUpdateUser_()));
            dataOut.setValue("UpdateDate_", item.getUpdateDate_());
        });
        return true;
    }

    // Marks the step Code_ finished (Final_ true) or not; hands back its Name_ in the head.
    @DataValidate(value = "Code_", name = "数据表")
    public boolean UpdateStatus() {
        DataRow headIn = dataIn().head();
        EntityOne<Initsystem> one = EntityOne.open(this, Initsystem.class, headIn.getString("Code_"));
        if (one.isEmpty())
            return fail(String.format(Lang.as("初始化项目 %s 不存在"), headIn.getString("Code_")));
        one.update(item -> {
            item.setFinal_(headIn.getBoolean("Final_"));
            item.setUpdateUser_(getUserCode());
            item.setUpdateDate_(new Datetime());
        });
        dataOut().head().setValue("Name_", headIn.getString("Code_"));
        return true;
    }
}

package site.obvoro.common.charge.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.hr.entity.PhrEntity;

/**
 * 物品领用: only the sign of FinanceServices.SvrChargeInfo that FrmChargeMyBUReport calls (searchReport).
 * An item an employee holds is a row of t_office_supply_info whose keeper (HCode_) is that employee; its
 * name and return control come from its class (t_office_supply_class), the keeper's data from p_hr.
 */
@Description("物品领用")
@Component
@Scope("prototype")
public class SvrChargeInfo extends CustomService {

    /**
     * 我的领用物品清单: head HCode_ (the keeper), WareName_ (part of the item name, optional) -> rows HCode_,
     * Name_, Position_, DeptName_, Mobile_, EntryDate_, WorkStatus_, WareName_, WareSpec_, Stock_, Unit_,
     * IsSerialNumber_, OutDate_, Remark_
     */
    public boolean searchReport() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select i.HCode_,p.Name_,p.Position_,d.Name_ as DeptName_,p.Mobile_,p.EntryDate_,p.WorkStatus_,");
        query.add("c.WareName_,i.WareSpec_,i.Stock_,i.Unit_,c.IsSerialNumber_,i.OutDate_,i.Remark_");
        query.add("from %s i", "t_office_supply_info");
        query.add("inner join %s c on c.CorpNo_=i.CorpNo_ and c.ClassCode_=i.ClassCode_", "t_office_supply_class");
        query.add("left join %s p on p.CorpNo_=i.CorpNo_ and p.Code_=i.HCode_", PhrEntity.Table);
        query.add("left join %s d on d.CorpNo_=p.CorpNo_ and d.Code_=p.DeptCode_", DeptEntity.Table);
        SqlWhere where = query.addWhere().eq("i.CorpNo_", getCorpNo()).eq("i.HCode_", headIn.getString("HCode_"));
        if (headIn.hasValue("WareName_"))
            where.like("c.WareName_", headIn.getString("WareName_").trim(), SqlWhere.LinkOptionEnum.All);
        where.build();
        query.add("order by i.OutDate_ desc,i.WareCode_");
        query.openReadonly();
        dataOut().appendDataSet(query);
        return true;
    }
}

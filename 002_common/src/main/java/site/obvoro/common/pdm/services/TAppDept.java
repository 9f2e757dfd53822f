package site.obvoro.common.pdm.services;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import site.obvoro.common.admin.entity.DeptEntity;

/**
 * 部门资料: only the sign of PdmServices.TAppDept that built code calls (Download). The level of a
 * department is the length of its code (8 for the first level, 4 more a level, as SelectDeptInfo
 * says). ShowSelf, which SelectDeptInfo sends on a showSelf request, is not read: nothing links
 * that page with showSelf, and the tree does not say what it should show.
 */
@Description("部门资料")
@Component
@Scope("prototype")
public class TAppDept extends CustomService {

    /**
     * The firm's departments by code, filtered by the head fields that are given: DeptLevel_ (code
     * length), ACode_ (codes under that parent), Disable_, Depute_, SearchText_ (in code or name).
     * Body rows: Code_, Name_, Depute_, Disable_, Remark_.
     */
    public boolean Download() {
        DataRow headIn = dataIn().head();
        MysqlQuery query = new MysqlQuery(this);
        query.add("select Code_,Name_,Depute_,Disable_,Remark_ from %s", DeptEntity.Table);
        SqlWhere where = query.addWhere().eq("CorpNo_", getCorpNo());
        if (headIn.hasValue("DeptLevel_"))
            where.eq("length(Code_)", headIn.getInt("DeptLevel_"));
        if (headIn.hasValue("ACode_"))
            where.like("Code_", headIn.getString("ACode_"), SqlWhere.LinkOptionEnum.Right);
        if (headIn.hasValue("Disable_"))
            where.eq("Disable_", headIn.getBoolean("Disable_"));
        if (headIn.hasValue("Depute_"))
            where.eq("Depute_", headIn.getBoolean("Depute_"));
        if (headIn.hasValue("SearchText_")) {
            String text = headIn.getString("SearchText_").trim();
            where.AND().or().like("Code_", text, SqlWhere.LinkOptionEnum.All).like("Name_", text,
                    SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        query.add("order by Code_");
        query.open();
        dataOut().appendDataSet(query);
        return true;
    }
}

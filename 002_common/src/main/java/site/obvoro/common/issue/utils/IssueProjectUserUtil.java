/*
 * Lists the codes of active issue projects in the handle's corporation that the handle's current
 * user may use. Projects with no member rows are open to everyone, and projects with members are
 * open only to those members.
 */
package site.obvoro.common.issue.utils;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.DataQueryException;

import java.util.ArrayList;
import java.util.List;

@LastModified(name = "李华", date = "2023-10-12")
public class IssueProjectUserUtil {

    /**
     * Description: 获取当前用户可用的项目代码：1.未设置项目成员的项目所有人可用；<p>
     * 2.已设置项目成员的项目仅其成员可用
     */
    public static List<String> obtainingUserRights(IHandle handle, String userCode) throws DataQueryException {
        var corpNo = handle.getCorpNo();
        var sql = new MysqlQuery(handle);
        sql.add("select sp.code_ ");
        sql.add("from %s sp", "s_issue_project");
        sql.add("left join %s spu on spu.corp_no_='%s' and sp.code_=spu.code_", "s_issue_project_user", corpNo);
        var where = sql.addWhere();
        where.eq("sp.status_", UsedEnum.使用中.ordinal());
        where.eq("sp.corp_no_", corpNo);
        where.AND().isNull("spu.code_", true).or().eq("spu.user_code_", handle.getUserCode());
        where.build();

        sql.openReadonly().disableStorage();
        // An empty result gives a new mutable list; otherwise toList returns an unmodifiable list.
        if (sql.eof()) {
            return new ArrayList<>();
        }
        return sql.records().stream().map(item -> item.getString("code_")).toList();
    }
}

/*
 * Provides public news endpoints over the journalism table. download returns one article by
 * account and UID. loadAllType lists news types for one hard-coded account only. searchByPage
 * returns one page of listed articles with plain-text previews, and puts count and page totals in
 * the head. Each method returns its DataSet with state 1.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.security.Permission;

import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.crm.entity.JournalismEntity;

@Component
@Scope("prototype")
@Permission("guest")
public class ApiJournalism extends CustomService {
    /**
     * Preview cut point. Texts longer than this keep RETURN_LENGTH + 1 characters, which is 51.
     */
    private static final int RETURN_LENGTH = 50;
    /**
     * Used when the caller sends no PageSize_ or sends zero.
     */
    private static final int PAGE_SIZE = 6;

    @Description("获取新闻详情")
    @DataValidates({
            @DataValidate(value = "CorpNo_", name = "帐套"),
            @DataValidate(value = "UID_", name = "id")
    })
    public DataSet download(IHandle handle, DataRow headIn) {
        String id = headIn.getString("UID_");

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select UID_,CorpNo_,Title_,Value_,Remark_,Status_,NewsUrl_,LinkUrl_,UpdateDate_ from %s", "journalism");
        query.addWhere().eq("CorpNo_", headIn.getString("CorpNo_")).eq("UID_", id).build();
        query.openReadonly();

        return query.setState(1);
    }

    @Description("获取所有新闻类型")
    @DataValidate(value = "CorpNo_", name = "帐套")
    public DataSet loadAllType(IHandle handle, DataRow headIn) {
        Map<String, String> map = null;

        // Only this account code gets types. For any other account, map stays null and an empty
        // DataSet is returned.
        if ("224018".equals(headIn.getString("CorpNo_")))
            map = JournalismEntity.JournalismType.getOptionByHeritage();

        DataSet dataSet = new DataSet();
        if (map != null)
            map.forEach((value, name) -> dataSet.append().setValue("value_", value).setValue("name_", name));

        return dataSet.setState(1);
    }

    @Description("新闻分页查询")
    @DataValidates({
            @DataValidate(value = "CorpNo_", name = "帐套"),
            @DataValidate(value = "CurrentPage_", name = "当前页")
    })
    public DataSet searchByPage(IHandle handle, DataRow headIn) {
        // CurrentPage_ is one-based and is shifted to a zero-based index. Page 1 gives offset 0;
        // page 3 with a size of 6 gives offset 12.
        int currentPage = headIn.getInt("CurrentPage_") - 1;
        int pageSize = headIn.getInt("PageSize_");
        if (pageSize == 0)
            pageSize = PAGE_SIZE;


        MysqlQuery query = new MysqlQuery(this);
        query.add("select UID_,CorpNo_,Title_,Value_,Status_,NewsUrl_,LinkUrl_,AppDate_,UpdateDate_ from %s", "journalism");
        // Only rows with Status_ 0 or 1 are listed. A Type_ that is absent or below zero means all
        // types.
        SqlWhere where = query.addWhere().eq("CorpNo_", headIn.getString("CorpNo_")).in("Status_", "0,1");

        // 类型
        if (headIn.hasValue("Type_") && headIn.getInt("Type_") >= 0)
            where.eq("Type_", headIn.getInt("Type_"));

        where.build();

        query.add("order by Status_,UpdateDate_ desc");
        query.setMaximum(pageSize);
        query.sql().setOffset(currentPage * pageSize);
        query.openReadonly();

        // 截取字符串的长度
        while (query.fetch()) {
            // Tags are stripped before cutting, so "<p>Hi</p>" becomes "Hi". A 120-character text
            // keeps its first 51 characters.
            String content = query.getString("Value_").replaceAll("<[^>]+>", "");
            query.setValue("Value_", content.substring(0, content.length() > RETURN_LENGTH ? RETURN_LENGTH + 1 : content.length()));
        }
        // Moves the cursor back to the first row, because the loop above left it at the end.
        query.first();

        // The count query repeats the account, status and type filters, so the totals match the
        // listed rows.
        MysqlQuery queryTotal = new MysqlQuery(this);
        queryTotal.add("select count(*) total_ from %s", "journalism");

        SqlWhere where1 = queryTotal.addWhere().eq("CorpNo_", headIn.getString("CorpNo_")).in("Status_", "0,1");
        // 类型
        if (headIn.hasValue("Type_") && headIn.getInt("Type_") >= 0)
            where1.eq("Type_", headIn.getInt("Type_"));

        where1.build();

        queryTotal.openReadonly();
        int pageTotal = queryTotal.getInt("total_");
        int pages;
        // Ceiling division: 13 rows at 6 per page gives 3 pages, and 12 rows gives 2.
        if (pageTotal % pageSize != 0) {
            pages = pageTotal / pageSize + 1;
        } else {
            pages = pageTotal / pageSize;
        }

        query.head().setValue("count", pageTotal);
        query.head().setValue("pageCount", pages);
        // pageNow reports the zero-based index, so a request for page 1 reports 0.
        query.head().setValue("pageNow", currentPage);

        return query.setState(1);
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(ApiJournalism.class);
    }
}

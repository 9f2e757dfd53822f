/*
 * Service methods for news records in the journalism table, each limited to the caller's
 * corporation through getCorpNo. append, modify and delete find one record by corporation plus
 * Title_, which acts as its key. search filters freely, while searchAllNews and searchMore list
 * only records with status 0 or 1. details returns one record in the output head.
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;

import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.entity.JournalismEntity;

@Component
@Scope("prototype")
public class TAppJournalism extends CustomService {

    @Description("新闻管理")
    public boolean search() {
        // Each filter below is applied only when its input field has a value, so an empty head
        // lists every record of the corporation.
        DataRow headIn = this.dataIn().head();

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());

        if (headIn.hasValue("Title_"))
            f.byField("Title_", headIn.getString("Title_"));

        // SearchText_ is matched against both Title_ and Value_ through byLink.
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"Title_", "Value_"}, headIn.getString("SearchText_"));

        // A negative Type_ skips the type filter, so for example -1 lists all types.
        if (headIn.hasValue("Type_") && headIn.getInt("Type_") >= 0)
            f.byField("Type_", headIn.getInt("Type_"));

        if (headIn.hasValue("Status_"))
            f.byField("Status_", headIn.getString("Status_"));

        f.add("select * from %s", "journalism");
        // Records are sorted by Status_ ascending, then by newest UpdateDate_ within each status.
        f.setOrderText("order by Status_,UpdateDate_ desc");
        f.open();

        MysqlQuery ds = f.dataSet();
        this.dataOut().appendDataSet(ds);
        return true;
    }

    @DataValidates({
            @DataValidate(value = "Title_",message = "标题不允许为空!"),
            @DataValidate(value = "Value_",message = "内容不允许为空!"),
            @DataValidate(value = "NewsUrl_",message = "请上传新闻图片!")
    })
    public boolean append() throws WorkingException {
        DataRow headIn = this.dataIn().head();

        // Only for this fixed corporation code is a negative Type_ rejected, and other
        // corporations are not checked.
        if("224018".equals(this.getCorpNo())){
            int type = headIn.getInt("Type_") ;
            if(type<0){
                throw new WorkingException(Lang.as("请选择新闻对应类型"));
            }
        }

        String title = headIn.getString("Title_");

        // 獲取新聞信息
        EntityOne<JournalismEntity> entityOne = EntityOne.open(this, JournalismEntity.class, (Consumer<SqlWhere>) sqlWhere -> sqlWhere.eq("CorpNo_", this.getCorpNo())
                .eq("Title_", title))
                .isPresentThrow(() -> new WorkingException(String.format(Lang.as("标题 【%s】 已经存在，无法继续增加！"), title)));


        // isPresentThrow above has already thrown if this corporation has a record with the same
        // title, so orElseInsert here always inserts. Titles stay unique per corporation only
        // through that check.
        entityOne.orElseInsert(journalismEntity -> {
            journalismEntity.setCorpNo_(this.getCorpNo());
            journalismEntity.setTitle_(title);
            journalismEntity.setValue_(headIn.getString("Value_"));
            journalismEntity.setType_(headIn.getInt("Type_"));
            journalismEntity.setStatus_(headIn.getInt("Status_"));
            journalismEntity.setNewsUrl_(headIn.getString("NewsUrl_"));
            journalismEntity.setRemark_(headIn.getString("Remark_"));
            journalismEntity.setLinkUrl_(headIn.getString("LinkUrl_"));
        });

        return true;
    }

    @DataValidates({
            @DataValidate(value = "Title_",message = "标题不允许为空!"),
            @DataValidate(value = "Value_",message = "内容不允许为空!")
    })
    public boolean modify() throws WorkingException {
        DataRow headIn = this.dataIn().head();

        if("224018".equals(this.getCorpNo())){
            int type = headIn.getInt("Type_") ;
            if(type<0){
                throw new WorkingException(Lang.as("请选择新闻对应类型"));
            }
        }

        String title = headIn.getString("Title_");

        // 獲取新聞信息
        EntityOne<JournalismEntity> entityOne = EntityOne.open(this, JournalismEntity.class, (Consumer<SqlWhere>) sqlWhere -> sqlWhere.eq("CorpNo_", this.getCorpNo())
                .eq("Title_", title))
                .isEmptyThrow(() -> new WorkingException(String.format(Lang.as("此标题 【%s】 不存在，无法进行修改！"), title)));


        // Value_, Type_, Status_, Remark_ and LinkUrl_ are overwritten from the input. NewsUrl_
        // keeps its stored value unless a new one is supplied, so the image need not be uploaded
        // again.
        entityOne.update(journalismEntity -> {
            journalismEntity.setValue_(headIn.getString("Value_"));
            journalismEntity.setType_(headIn.getInt("Type_"));
            journalismEntity.setStatus_(headIn.getInt("Status_"));
            if(headIn.hasValue("NewsUrl_")){
                journalismEntity.setNewsUrl_(headIn.getString("NewsUrl_"));
            }
            journalismEntity.setRemark_(headIn.getString("Remark_"));
            journalismEntity.setLinkUrl_(headIn.getString("LinkUrl_"));
        });


        return true;
    }

    @DataValidate(value = "Title_", message = "标题不允许为空!")
    public boolean delete() throws WorkingException {
        DataRow headIn = this.dataIn().head();
        String title = headIn.getString("Title_");

        // 獲取新聞信息
        EntityOne<JournalismEntity> entityOne = EntityOne.open(this, JournalismEntity.class, (Consumer<SqlWhere>) sqlWhere -> sqlWhere.eq("CorpNo_", this.getCorpNo())
                .eq("Title_", title))
                .isEmptyThrow(() -> new WorkingException(String.format(Lang.as("此标题 %s 不存在，无法进行删除！"), title)));


        entityOne.delete();

        return true;
    }

    /**
     * Needs no input, and byRange keeps Status_ from 0 to 1 inclusive.
     */
    public boolean searchAllNews() {

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byRange("Status_", "0", "1");

        f.add("select * from %s", "journalism");
        f.setOrderText("order by Status_,UpdateDate_ desc");
        f.open();

        MysqlQuery ds = f.dataSet();
        this.dataOut().appendDataSet(ds);
        return true;
    }

    @DataValidate(value = "Title_", message = "标题不允许为空!")
    public boolean details() {
        DataRow headIn = this.dataIn().head();
        String title = headIn.getString("Title_");
        // 根据标题获取新闻详情
        MysqlQuery ds = new MysqlQuery(this);
        // The title is escaped before it is put in the SQL text.
        ds.add("select * from %s where CorpNo_='%s' and Title_='%s'", "journalism", this.getCorpNo(), Utils.safeString(title));
        ds.open();
        if (ds.eof())
            return this.fail(String.format(Lang.as("此标题 【%s】 不存在！"), title));
        this.dataOut().head().copyValues(ds.current());
        return true;
    }

    public boolean searchMore() {
        DataRow headIn = this.dataIn().head();

        MysqlQuery dsb = new MysqlQuery(this);
        // PageNow arrives counting from 1 and is turned into a page index counting from 0.
        int pageNow = headIn.getInt("PageNow") - 1;
        dsb.setMaximum(6);
        dsb.add("select * from %s", "journalism");
        dsb.add("where CorpNo_='%s' and (Status_=%s or Status_=%s)",this.getCorpNo(),0,1);
        dsb.add("order by Status_,UpdateDate_ desc");
        // Pages hold 6 rows. For example, PageNow 3 gives pageNow 2 and offset 12, which returns
        // rows 13 to 18.
        dsb.sql().setOffset(pageNow * 6);
        dsb.open();

        // 查询总上架文章
        MysqlQuery dsh = new MysqlQuery(this);
        dsh.add("select count(*) count from %s ", "journalism");
        dsh.add("where CorpNo_='%s' and (Status_=%s or Status_=%s)",this.getCorpNo(),0,1);
        dsh.open();
        int count = dsh.getInt("count");
        int pageCount ;
        // This is rounding-up division. A count of 13 gives 2 with remainder 1, so 3 pages; 12
        // gives 2 pages; 0 gives 0 pages.
        if(count%6 !=0){
            pageCount = count/6 + 1;
        }else{
            pageCount = count/6 ;
        }
        this.dataOut().head().setValue("count",count);
        this.dataOut().head().setValue("pageCount",pageCount);
        // The page returned is the index counting from 0, one less than the PageNow received.
        this.dataOut().head().setValue("pageNow",pageNow);
        this.dataOut().appendDataSet(dsb);
        return true;
    }
}

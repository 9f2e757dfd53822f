/*
 * Serves a per-corporation news table: filtered listing, adding, modifying and deleting by title,
 * a listing limited to status 0 or 1, one item's details, and paging six rows at a time. Each
 * method reads its parameters from the input head and limits its query to the caller's corporation
 * number. It writes the rows to the output dataset or to the output head. Within one corporation
 * the title acts as the key: append refuses a title that already exists, while modify and delete
 * need it to exist. Failures surface as a thrown WorkingException or, in details, through fail().
 */
package site.obvoro.common.crm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.JournalismEntity;

/***
 * 新闻咨询服务（通用）
 *
 */
@Component
@Scope("prototype")
public class TAppJournalism extends CustomService {

    /**
     * Each optional input field that is present adds a filter; SearchText_ is matched across both
     * Title_ and Value_. A Type_ below zero, such as -1, adds no type filter, so every type is
     * returned. Rows are sorted by Status_ ascending, then by most recent UpdateDate_.
     */
    @Description("新闻管理")
    public boolean search() {
        DataRow headIn = this.dataIn().head();
        BuildQuery str = new BuildQuery(this);
        str.byField("CorpNo_", this.getCorpNo());
        if (headIn.hasValue("Title_")) {
            str.byField("Title_", headIn.getString("Title_"));
        }
        if (headIn.hasValue("SearchText_")) {
            str.byLink(new String[]{"Title_", "Value_"}, headIn.getString("SearchText_"));
        }
        if (headIn.hasValue("Type_") && headIn.getInt("Type_") >= 0) {
            str.byField("Type_", headIn.getInt("Type_"));
        }
        if (headIn.hasValue("Status_")) {
            str.byField("Status_", headIn.getString("Status_"));
        }
        str.add("select * from %s", "journalism");
        str.setOrderText("order by Status_,UpdateDate_ desc");
        str.open();
        MysqlQuery ds = str.dataSet();
        //把搜索到的结果放入Json
        this.dataOut().appendDataSet(ds);
        return true;
    }

    /**
     * The validations reject input that lacks a title, content or image URL before the body runs.
     */
    @DataValidates({
            @DataValidate(value = "Title_", message = "标题不允许为空!"),
            @DataValidate(value = "Value_", message = "内容不允许为空!"),
            @DataValidate(value = "NewsUrl_", message = "请上传新闻图片!")
    })
    public boolean append() throws WorkingException {
        DataRow headIn = this.dataIn().head();
        /*该帐套要求必须选择新闻类型*/
        if ("224018".equals(this.getCorpNo())) {
            int type = headIn.getInt("Type_");
            if (type < 0) {
                throw new WorkingException("请选择新闻对应类型");
            }
        }
        String title = headIn.getString("Title_");
        // isPresentThrow aborts when a row with the same corporation and title exists, so
        // orElseInsert below only runs when the lookup is empty.
        EntityOne<JournalismEntity> entityOne = EntityOne.open(this, JournalismEntity.class, (SqlWhere where) ->
                        where.eq("CorpNo_", getCorpNo())
                                .eq("Title_", title))
                .isPresentThrow(() -> new WorkingException(String.format("标题 【%s】 已经存在，无法继续增加！", title)));
        entityOne.orElseInsert(item -> {
            item.setCorpNo_(getCorpNo());
            item.setTitle_(title);
            item.setValue_(headIn.getString("Value_"));
            item.setType_(headIn.getInt("Type_"));
            item.setStatus_(headIn.getInt("Status_"));
            item.setNewsUrl_(headIn.getString("NewsUrl_"));
            item.setRemark_(headIn.getString("Remark_"));
            item.setLinkUrl_(headIn.getString("LinkUrl_"));
        });
        return true;
    }

    /**
     * Unlike append, NewsUrl_ is not required here, since an existing item already has its image.
     */
    @DataValidates({
            @DataValidate(value = "Title_", message = "标题不允许为空!"),
            @DataValidate(value = "Value_", message = "内容不允许为空!"),
    })
    public boolean modify() throws WorkingException {
        DataRow headIn = this.dataIn().head();
        /*该帐套要求必须选择新闻类型*/
        if ("224018".equals(this.getCorpNo())) {
            int type = headIn.getInt("Type_");
            if (type < 0) {
                throw new WorkingException("请选择新闻对应类型");
            }
        }
        String title = headIn.getString("Title_");
        // The title only locates the row and is never changed, so renaming an item is not possible
        // through this method.
        EntityOne<JournalismEntity> entityOne = EntityOne.open(this, JournalismEntity.class, (SqlWhere where) ->
                        where.eq("CorpNo_", getCorpNo())
                                .eq("Title_", title))
                .isEmptyThrow(() -> new WorkingException(String.format("此标题 【%s】 不存在，无法进行修改！", title)));
        entityOne.update(item -> {
            item.setValue_(headIn.getString("Value_"));
            item.setType_(headIn.getInt("Type_"));
            item.setStatus_(headIn.getInt("Status_"));
            // The image is replaced only when a new NewsUrl_ is sent, while Remark_ and LinkUrl_
            // are always overwritten, even with empty values.
            if (headIn.hasValue("NewsUrl_")) {
                item.setNewsUrl_(headIn.getString("NewsUrl_"));
            }
            item.setRemark_(headIn.getString("Remark_"));
            item.setLinkUrl_(headIn.getString("LinkUrl_"));
        });
        return true;
    }

    @DataValidate(value = "Title_", message = "标题不允许为空!")
    public boolean delete() throws WorkingException {
        DataRow headIn = this.dataIn().head();
        String title = headIn.getString("Title_");
        // isEmptyThrow stops with an error before delete when no row matches this corporation and
        // title.
        EntityOne<JournalismEntity> entityOne = EntityOne.open(this, JournalismEntity.class, (SqlWhere where) ->
                        where.eq("CorpNo_", getCorpNo())
                                .eq("Title_", title))
                .isEmptyThrow(() -> new WorkingException(String.format("此标题 %s 不存在，无法进行删除！", title)));
        entityOne.delete();
        return true;
    }

    //搜索所有状态为0或1的新闻动态
    public boolean searchAllNews() {
        BuildQuery str = new BuildQuery(this);
        str.byField("CorpNo_", this.getCorpNo());
        // Limits Status_ to the 0 to 1 range, the same statuses that searchMore filters with its
        // explicit OR.
        str.byRange("Status_", "0", "1");
        str.add("select * from %s", "journalism");
        str.setOrderText("order by Status_,UpdateDate_ desc");
        str.open();
        MysqlQuery ds = str.dataSet();
        //把搜索到的结果放入Json
        this.dataOut().appendDataSet(ds);
        return true;
    }

    //获取单个新闻详情内容
    @DataValidate(value = "Title_", message = "标题不允许为空!")
    public boolean details() {
        DataRow headIn = this.dataIn().head();
        String title = headIn.getString("Title_");

        // The title passes through Utils.safeString before it is placed inside the quoted SQL
        // literal.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s where CorpNo_='%s' and Title_='%s'", "journalism", this.getCorpNo(),
                Utils.safeString(title));
        ds.open();
        if (ds.eof())
            return this.fail(String.format("此标题 【%s】 不存在！", title));
        //把搜索到的结果放入Json
        this.dataOut().head().copyValues(ds.current());
        return true;
    }

    //分页查询(加载更多)
    public boolean searchMore() {
        DataRow headIn = this.dataIn().head();

        MysqlQuery dsb = new MysqlQuery(this);    //查询每页的数据
        // PageNow comes in 1-based and is turned into a 0-based index, so PageNow 3 gives pageNow
        // 2 and offset 12, which returns rows 13 to 18.
        int pageNow = headIn.getInt("PageNow") - 1;
        // The page size of 6 also appears in the offset and the page-count arithmetic, so all of
        // them must change together.
        dsb.setMaximum(6/*pageSize*/);
        dsb.add("select * from %s", "journalism");
        dsb.add("where CorpNo_='%s' and (Status_=%s or Status_=%s)", this.getCorpNo(), 0, 1);
        dsb.add("order by Status_,UpdateDate_ desc");
        dsb.sql().setOffset(pageNow * 6/*pageSize*/);
        dsb.open();

        MysqlQuery dsh = new MysqlQuery(this);    //查询所有的数据条数
        // A separate count over the same WHERE clause gives the total, which the limited page
        // query cannot supply.
        dsh.add("select count(*) count from %s ", "journalism");
        dsh.add("where CorpNo_='%s' and (Status_=%s or Status_=%s)", this.getCorpNo(), 0, 1);
        dsh.open();
        int count = dsh.getInt("count");
        int pageCount;
        // Rounds up to whole pages: 13 rows give 13 / 6 + 1 = 3 pages, 12 rows give 2, and 0 rows
        // give 0.
        if (count % 6/*pageSize*/ != 0) {
            pageCount = count / 6/*pageSize*/ + 1;
        } else {
            pageCount = count / 6/*pageSize*/;
        }
        //把搜索到的结果放入Json
        this.dataOut().head().setValue("count", count);
        this.dataOut().head().setValue("pageCount", pageCount);    //分页总数
        // The zero-based index is returned, which is one less than the PageNow the caller sent.
        this.dataOut().head().setValue("pageNow", pageNow);
        this.dataOut().appendDataSet(dsb);
        return true;
    }

}

/*
 * Serves the dashboard contents, where a head holds the settings and its lines hold the items. The
 * reads answer a head with its lines, the lists filter heads by status or by name, and the writes
 * keep heads and lines in step. Each method takes the head row of its request and answers a
 * DataSet whose state is 1 on success, or 0 with a message when the head or line it names is
 * missing. Lines belong to a head through advert_no_ and are told apart by it_. The enum fields
 * status_ and type_ travel as ordinals.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.AdvertContentBEntity;
import site.obvoro.common.admin.entity.AdvertContentHEntity;
import site.obvoro.common.admin.entity.AdvertContentHEntity.AdvertContentStatus;

/**
 * 看板内容：单头 s_advert_content_h，单身 s_advert_content_b；维护页面 FrmAdvertContent 经 append、modify、
 * appendBody、deleteBody 写入
 */
@Component
@Scope("prototype")
public class SvrAdvertContent implements IService {

    /**
     * 获取看板内容：单头及其全部单身
     */
    @DataValidate(value = "advert_no_", name = "看板编号")
    public DataSet download(IHandle handle, DataRow headIn) {
        // Gives the same answer as getAdvertContentBodyAll, since both go through headAndBody.
        return headAndBody(handle, headIn.getString("advert_no_"));
    }

    /**
     * 获取看板内容的单头及全部单身（预览、播放）
     */
    @DataValidate(value = "advert_no_", name = "看板编号")
    public DataSet getAdvertContentBodyAll(IHandle handle, DataRow headIn) {
        return headAndBody(handle, headIn.getString("advert_no_"));
    }

    /**
     * 看板列表：生效中的看板内容，可按看板名称查询
     */
    public DataSet kanbanList(IHandle handle, DataRow headIn) {
        // Only heads whose status_ equals the ordinal of 生效中 are listed. The name filter is added
        // only when advert_name_ has a value, so an empty name lists every head in effect.
        var many = EntityMany.open(handle, AdvertContentHEntity.class, where -> {
            where.eq("status_", AdvertContentStatus.生效中.ordinal());
            if (headIn.hasValue("advert_name_"))
                where.like("advert_name_", headIn.getString("advert_name_"), SqlWhere.LinkOptionEnum.All);
        });
        return many.dataSet().setSort("advert_no_").setState(1).disableStorage();
    }

    /**
     * 查询看板内容，可按状态
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        var many = EntityMany.open(handle, AdvertContentHEntity.class, where -> {
            // status_ comes in as an enum value read by getEnum and is compared by its ordinal;
            // with no status_, every head is listed.
            if (headIn.hasValue("status_"))
                where.eq("status_", headIn.getEnum("status_", AdvertContentStatus.class).ordinal());
        });
        return many.dataSet().setSort("advert_no_").setState(1).disableStorage();
    }

    /**
     * 新增看板内容 (FrmAdvertContent.append): a head not yet in effect, numbered AD + date + the day's
     * sequence; head advert_name_, type_ (ordinal), summary_, play_interval_, remark_. Out: head
     * advert_no_.
     */
    @DataValidate(value = "advert_name_", name = "看板名称")
    public DataSet append(IHandle handle, DataRow headIn) {
        String prefix = "AD" + new Datetime().format("yyyyMMdd");
        // count is the number of heads whose number begins with today's prefix, and the first
        // sequence tried is count + 1.
        int count = EntityMany.open(handle, AdvertContentHEntity.class,
                where -> where.like("advert_no_", prefix, SqlWhere.LinkOptionEnum.Right)).size();
        boolean[] inserted = { false };
        String advertNo = null;
        // orElseInsert runs its block only when the number is free, so the loop steps past numbers
        // already taken. For example, three numbers already made today give a first try at prefix
        // + 0004, then 0005 if that is taken. advertNo ends as the number actually inserted,
        // because the loop stops right after the attempt that set inserted.
        for (int seq = count + 1; !inserted[0]; seq++) {
            // %04d pads to four digits, so seq 12 becomes 0012; from 10000 on, the number grows to
            // five digits.
            String no = String.format("%s%04d", prefix, seq);
            EntityOne.open(handle, AdvertContentHEntity.class, no).orElseInsert(item -> {
                inserted[0] = true;
                item.setAdvert_no_(no);
                // New heads start not in effect, with an empty device_no_.
                item.setStatus_(AdvertContentStatus.未生效);
                item.setDevice_no_("");
                setHead(item, headIn);
            });
            advertNo = no;
        }
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("advert_no_", advertNo);
        return dataOut.setState(1).disableStorage();
    }

    /**
     * 修改看板内容 (FrmAdvertContent.modify): head advert_no_ with advert_name_, type_, summary_,
     * play_interval_, remark_ and status_ (ordinals).
     */
    @DataValidate(value = "advert_no_", name = "看板编号")
    @DataValidate(value = "advert_name_", name = "看板名称")
    public DataSet modify(IHandle handle, DataRow headIn) {
        String advertNo = headIn.getString("advert_no_");
        var content = EntityOne.open(handle, AdvertContentHEntity.class, advertNo);
        // A number with no head answers state 0 and leaves the table untouched.
        if (content.isEmpty())
            return new DataSet().setState(0).setMessage(String.format(Lang.as("看板内容 %s 不存在"), advertNo))
                    .disableStorage();
        content.update(item -> {
            setHead(item, headIn);
            // status_ is an ordinal index into AdvertContentStatus.values(), so an index out of
            // range throws ArrayIndexOutOfBoundsException.
            item.setStatus_(AdvertContentStatus.values()[headIn.getInt("status_")]);
        });
        return new DataSet().setState(1).disableStorage();
    }

    /**
     * 增加看板内容明细 (FrmAdvertContent.appendBody): head advert_no_ with summary_, media_nature_,
     * content_, pic_, video_, sort_; the line takes the next it_.
     */
    @DataValidate(value = "advert_no_", name = "看板编号")
    public DataSet appendBody(IHandle handle, DataRow headIn) {
        String advertNo = headIn.getString("advert_no_");
        // The head must exist first, so this method adds no line under an unknown number.
        if (EntityOne.open(handle, AdvertContentHEntity.class, advertNo).isEmpty())
            return new DataSet().setState(0).setMessage(String.format(Lang.as("看板内容 %s 不存在"), advertNo))
                    .disableStorage();
        var body = EntityMany.open(handle, AdvertContentBEntity.class, advertNo);
        int it = body.stream().mapToInt(AdvertContentBEntity::getIt_).max().orElse(0) + 1;
        body.insert(item -> {
            item.setAdvert_no_(advertNo);
            item.setIt_(it);
            item.setSummary_(headIn.getString("summary_"));
            item.setMedia_nature_(headIn.getInt("media_nature_"));
            item.setContent_(headIn.getString("content_"));
            item.setPic_(headIn.getString("pic_"));
            item.setVideo_(headIn.getString("video_"));
            item.setSort_(headIn.getInt("sort_"));
            item.setRemark_(headIn.getString("remark_"));
        });
        return new DataSet().setState(1).disableStorage();
    }

    /** 删除看板内容明细 (FrmAdvertContent.deleteBody): head advert_no_, it_. */
    @DataValidate(value = "advert_no_", name = "看板编号")
    @DataValidate(value = "it_", name = "序")
    public DataSet deleteBody(IHandle handle, DataRow headIn) {
        // A line is found by its head number and it_ together; a line already gone answers state
        // 0.
        var line = EntityOne.open(handle, AdvertContentBEntity.class, headIn.getString("advert_no_"),
                headIn.getString("it_"));
        if (line.isEmpty())
            return new DataSet().setState(0).setMessage(Lang.as("该数据不存在")).disableStorage();
        line.delete();
        return new DataSet().setState(1).disableStorage();
    }

    /**
     * Writes the head fields that append and modify share; status_ is left to each caller.
     */
    private static void setHead(AdvertContentHEntity item, DataRow headIn) {
        item.setAdvert_name_(headIn.getString("advert_name_"));
        // type_ is an ordinal index into AdvertContentType.values(), so an index out of range
        // throws ArrayIndexOutOfBoundsException.
        item.setType_(AdvertContentHEntity.AdvertContentType.values()[headIn.getInt("type_")]);
        item.setSummary_(headIn.getString("summary_"));
        item.setPlay_interval_(headIn.getInt("play_interval_"));
        item.setRemark_(headIn.getString("remark_"));
    }

    private static DataSet headAndBody(IHandle handle, String advertNo) {
        var content = EntityOne.open(handle, AdvertContentHEntity.class, advertNo);
        if (content.isEmpty())
            return new DataSet().setState(0).setMessage(String.format(Lang.as("看板内容 %s 不存在"), advertNo))
                    .disableStorage();
        DataSet dataOut = new DataSet();
        // The head carries every field of the content head row, and the lines follow as records
        // ordered by sort_ then it_.
        dataOut.head().copyValues(content.current());
        dataOut.appendDataSet(EntityMany.open(handle, AdvertContentBEntity.class, advertNo).dataSet()
                .setSort("sort_", "it_"));
        return dataOut.setState(1).disableStorage();
    }
}

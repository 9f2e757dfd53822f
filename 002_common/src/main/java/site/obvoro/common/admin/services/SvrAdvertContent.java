package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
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
 * 看板内容：单头 s_advert_content_h，单身 s_advert_content_b
 */
@Component
@Scope("prototype")
public class SvrAdvertContent implements IService {

    /**
     * 获取看板内容：单头及其全部单身
     */
    @DataValidate(value = "advert_no_", name = "看板编号")
    public DataSet download(IHandle handle, DataRow headIn) {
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
            if (headIn.hasValue("status_"))
                where.eq("status_", headIn.getEnum("status_", AdvertContentStatus.class).ordinal());
        });
        return many.dataSet().setSort("advert_no_").setState(1).disableStorage();
    }

    private static DataSet headAndBody(IHandle handle, String advertNo) {
        var content = EntityOne.open(handle, AdvertContentHEntity.class, advertNo);
        if (content.isEmpty())
            return new DataSet().setState(0).setMessage(String.format(Lang.as("看板内容 %s 不存在"), advertNo))
                    .disableStorage();
        DataSet dataOut = new DataSet();
        dataOut.head().copyValues(content.current());
        dataOut.appendDataSet(EntityMany.open(handle, AdvertContentBEntity.class, advertNo).dataSet()
                .setSort("sort_", "it_"));
        return dataOut.setState(1).disableStorage();
    }
}

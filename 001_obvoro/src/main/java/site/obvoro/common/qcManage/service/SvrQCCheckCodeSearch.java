/*
 * Lists check codes that match optional header filters and adds to each row the creator's display
 * name and the judge type's enum name. process builds the WHERE clause in the findDataSet callback
 * and applies disableStorage to the result. It then fills create_name_ and judge_type_name_ row by
 * row and returns the set marked OK.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;

@Component
@Description("查询检验代码")
@LastModified(name = "李明", date = "2023-10-08")
public class SvrQCCheckCodeSearch
        extends CustomEntityService<SvrQCCheckCodeSearch.HeadInEntity, EmptyEntity, EmptyEntity, SvrQCCheckCodeSearch.DataOutEntity> {

    /**
     * All three filters are optional. enable_ is a Boolean, so null means either state.
     */
    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = true)
        String code_;
        @Column(nullable = true)
        String search_text_;
        @Column(nullable = true)
        Boolean enable_;
    }

    /**
     * create_name_ and judge_type_name_ are computed after the query rather than read from the
     * table. judge_type_ is exposed as an Integer, while judge_type_name_ holds the enum
     * constant's name.
     */
    public static class DataOutEntity extends CustomEntity {
        @Column(name = "检验代码", length = 4, nullable = false)
        String code_;
        @Column(name = "名称", length = 6, nullable = false)
        String name_;
        @Column(name = "单位", length = 6, nullable = false)
        String unit_;
        @Column(name = "标准值", length = 6, nullable = false)
        String value_;
        @Column(name = "启用否", length = 1, nullable = false)
        Boolean enable_;
        @Column(name = "制单人员", length = 4, nullable = false)
        String create_name_;
        @Column(name = "实验设备", length =6)
        String device_;
        @Column(name = "检验标准", length =6)
        String standard_;
        @Column(name="判定方式",length = 5)
        Integer judge_type_;
        @Column(name="判定方式",length = 5)
        String judge_type_name_;

    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        DataSet ds = EntityQuery.findDataSet(handle, QCCheckCodeEntity.class, where -> {
                    // code_ is a LIKE match here rather than an equality test, so a partial code
                    // narrows the list.
                    if (!Utils.isEmpty(headIn.code_))
                        where.like("code_", headIn.code_, SqlWhere.LinkOptionEnum.All);
                    if (headIn.enable_ != null)
                        where.eq("enable_", headIn.enable_);
                    // search_text_ becomes an OR group over code, unit and name, joined with AND
                    // to the other filters. For example, code_ "00" with search_text_ "kg" keeps
                    // rows that match the code pattern and also match "kg" in at least one of the
                    // three columns.
                    if (!Utils.isEmpty(headIn.search_text_))
                        where.AND().or()
                                .like("code_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                                .like("unit_", headIn.search_text_, SqlWhere.LinkOptionEnum.All)
                                .like("name_",headIn.search_text_,SqlWhere.LinkOptionEnum.All);
                })
                .disableStorage();
        ds.forEach(item -> {
            String createUser = item.getString("create_user_");
            item.setValue("create_name_", UserList.getName(createUser));
            // getEnum maps the stored judge_type_ to a JudgeTypeEnum constant, and name() gives
            // that constant's identifier. Because name() is called on the result directly, each
            // row needs a value that maps to a constant.
            item.setValue("judge_type_name_",item.getEnum("judge_type_",QCCheckCodeEntity.JudgeTypeEnum.class).name());
        });

        return ds.setOk();
    }
}

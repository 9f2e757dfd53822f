/*
 * Resolves an inspection standard, aligns its link rows with the check items of its QC category,
 * and returns those rows with each check code's name. process takes the standard number directly
 * or derives it from a part code through getCheckStanderd. It reads the category's plan check
 * codes, deletes link rows outside that set and inserts missing ones with defaults from the
 * check-code table. getCheckStanderd picks the most specific enabled standard that matches a
 * part's classes, document type and object code.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity;
import site.obvoro.common.qcManage.entity.QCCheckStandardEntity;
import site.obvoro.common.qcManage.entity.QCCheckStandardLinkEntity;

@Component
@Description(value = "查询商品送检标准关联表")
@LastModified(name = "王明", date = "2023-11-02")
public class SvrQCCheckStandardLinkSearch extends CustomEntityService<SvrQCCheckStandardLinkSearch.HeadInEntity,
        EmptyEntity, EmptyEntity, SvrQCCheckStandardLinkSearch.DataOutEntity> {
    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        /** 送检标准编号 */
        @Column(name = "标准编号", nullable = true)
        private String no_;
        /** 商品编号 */
        @Column(name = "商品编号", nullable = true)
        private String part_code_;
        
        /** 品管类别维护 */
        @Column(name = "品管类别维护", nullable = true)
        private String category_code_;
        /** 单别 */
        @Column(name = "单别", nullable = true)
        private String src_tb_;
        @Column(name = "对象编号", nullable = true)
        private String obj_code_;
    }

    public static class DataOutEntity extends CustomEntity {
        @Column(name = "检验代码", length = 10, nullable = false)
        private String check_name_;
        @Column(name = "标准值", precision = 18, scale = 4, nullable = false)
        private Double standard_value_;
        @Column(name = "浮动上限（+）", precision = 18, scale = 4, nullable = false)
        private Double float_up_;
        @Column(name = "浮动下限（-）", precision = 18, scale = 4, nullable = false)
        private Double float_down_;
    }
    

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        // 1.若带有商品编号，则查询出相对应的送检标准再进行操作
        if (!Utils.isEmpty(headIn.part_code_)) {
            // When part_code_ is set, any no_ in the head is replaced by the number of the
            // standard resolved for that part, src_tb_ and obj_code_.
            QCCheckStandardEntity checkStanderd = getCheckStanderd(handle, headIn.part_code_, headIn.src_tb_, headIn.obj_code_);
            headIn.no_ = checkStanderd.getNo_();
        }

        // 判断送检标准是否存在
        QCCheckStandardEntity standard = EntityQuery.findOne(handle, QCCheckStandardEntity.class, headIn.no_)
                .orElseThrow(() -> new DataValidateException("没有找到标准，编号：" + headIn.no_));

        // 2.查询出对应品管类别维护编号的检验项目
        Set<String> checkCodes = EntityQuery.findMany(handle, QCCheckPlanEntity.class, standard.getCategory_code_())
                .stream()
                .map(QCCheckPlanEntity::getCheck_code_)
                .collect(Collectors.toSet());
        // 若无相应检验项目，则不进行操作
        if (Utils.isEmpty(checkCodes)) {
            // With no plan items the method returns an empty data set and leaves the existing link
            // rows unchanged.
            return new DataSet().setOk();
        }

        // 3.根据检验项目查询出相对应的检验代码基础表
        Set<QCCheckCodeEntity> checkData =
                EntityQuery.findMany(handle,
                                QCCheckCodeEntity.class,
                                where -> {
                                    where.in("code_", checkCodes);
                                });

        // 4.若检验代码实体表无相应检验代码，则创建，否则不进行操作
        EntityMany<QCCheckStandardLinkEntity> many = EntityMany.open(handle, QCCheckStandardLinkEntity.class,
                headIn.no_);
        // The map is built before deleteIf runs, so containsKey below checks against the link rows
        // as they were loaded.
        LinkedHashMap<String, QCCheckStandardLinkEntity> map = many.map(QCCheckStandardLinkEntity::getCheck_code_);
        
        // 删掉不在检验项目中的检验代码
        many.deleteIf(item -> !checkCodes.contains(item.getCheck_code_()));

        // Only codes found in the check-code table are iterated, so a plan code with no matching
        // row there gets no link row.
        for (QCCheckCodeEntity entity : checkData) {
            if (!map.containsKey(entity.getCode_())) {
                // A new link row copies no_, part code and category from the standard, and takes
                // its standard value from the check code.
                QCCheckStandardLinkEntity item = new QCCheckStandardLinkEntity();
                item.setNo_(standard.getNo_());
                item.setPart_code_(standard.getPart_code_());
                item.setCategory_code_(standard.getCategory_code_());
                item.setCheck_code_(entity.getCode_());
                item.setStandard_value_(entity.getValue_());
                // 默认 正负浮动值为空字符串
                item.setFloat_up_("");
                item.setFloat_down_("");
                // 若无此设置则默认为平均值判定
                item.setJudge_type_(Optional.ofNullable(entity.getJudge_type_())
                        .orElse(QCCheckCodeEntity.JudgeTypeEnum.平均值判定));
                many.post(item);
            }
        }

        // 5.返回结果集
        DataSet ds = many.dataSet().disableStorage();
        // The whole check-code table is cached once, so each output row resolves check_name_ from
        // its check_code_ without a query per row.
        BatchCache<QCCheckCodeEntity> checkList = EntityQuery.findBatch(handle, QCCheckCodeEntity.class);
        while (ds.fetch()) {
            String checkCode = ds.getString("check_code_");
            ds.setValue("check_name_", checkList.getOrDefault(QCCheckCodeEntity::getName_, checkCode));
        }
        return ds.setOk();
    }

    /**
     * 查询出 Standard
     */
    public static QCCheckStandardEntity getCheckStanderd(IHandle handle, String partCode, String srcTb,
            String objCode)
            throws DataValidateException, DataQueryException {

        // 根据商品编号查询相对应的商品
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        // An unknown part code stops the run with a validation error before any standard is
        // queried.
        Optional<PartinfoEntity> partInfo = partList.get(partCode);
        DataValidateException.stopRun(
                String.format("没有找到商品编号为：%s 的商品请确认!", partCode),
                partInfo.isEmpty());

        String class1 = partInfo.get().getClass1_();
        String class2 = partInfo.get().getClass2_();
        String class3 = partInfo.get().getClass3_();
        // 查找送检标准
        MysqlQuery ds = new MysqlQuery(handle);
        // The query keeps the current company's enabled standards for the given document type
        // whose classes match the part at one of four levels: part plus all three classes, all
        // three classes, class1_ and class2_, or class1_ alone. In every case obj_code_ must be
        // null, empty or equal to objCode.
        ds.add("select * from %s", "qc_check_standard");
        ds.add("where corp_no_='%s' and enable_=1 and (", handle.getCorpNo());
        // 商品、大类、中类、小类相等
        ds.add("(class1_='%s' and class2_='%s' and class3_='%s' and part_code_='%s' and tb_='%s')", class1,
                class2, class3, partCode, srcTb);
        // 大类、中类、小类相等
        ds.add("or (class1_='%s' and class2_='%s' and class3_='%s' and tb_='%s')", class1, class2, class3,
                srcTb);
        // 大类、中类相等
        ds.add("or (class1_='%s' and class2_='%s' and tb_='%s')", class1, class2, srcTb);
        // 大类相等
        ds.add("or (class1_='%s' and tb_='%s'))", class1, srcTb);
        ds.add("and (obj_code_ is null or obj_code_='' or obj_code_='%s')", objCode);
        // Sorting puts rows with a part code first, then rows whose class2_ and class3_ equal the
        // part's (FIELD yields 1 on a match and 0 otherwise), then rows with an object code, so
        // earlier rows are the more specific ones.
        ds.add("order by part_code_ desc,class1_ desc,field(class2_,'%s') desc,field(class3_,'%s') desc,obj_code_ desc",
                class2, class3);
        ds.openReadonly();
        // With no candidate at all this throws at once; otherwise the loop below may still reject
        // every row and throw the same error.
        if (ds.eof()) {
            throw new DataQueryException("没有找到相对应的送检标准！");
        } else {
            while (ds.fetch()) {
                // The SQL levels let broader rows through even when their finer columns are
                // filled, so these checks require every filled column to match exactly. For a part
                // with classes A/B/C, a row with class1_=A and class2_=X passes the class1_-only
                // clause but is skipped here, while class1_=A with empty class2_ and class3_ is
                // accepted.
                if (ds.current().hasValue("part_code_") && !ds.getString("part_code_").equals(partCode)) {
                    continue;
                }
                if (ds.current().hasValue("class3_") && !ds.getString("class3_").equals(class3)) {
                    continue;
                }
                if (ds.current().hasValue("class2_") && !ds.getString("class2_").equals(class2)) {
                    continue;
                }
                if (ds.current().hasValue("class1_") && !ds.getString("class1_").equals(class1)) {
                    continue;
                }
                if (ds.current().hasValue("obj_code_") && !ds.getString("obj_code_").equals(objCode)) {
                    continue;
                }
                // The first row that passes every check is returned, and by the sort order it is
                // the most specific match.
                return ds.current().asEntity(QCCheckStandardEntity.class);
            }
            throw new DataQueryException("没有找到相对应的送检标准！");
        }
    }
}

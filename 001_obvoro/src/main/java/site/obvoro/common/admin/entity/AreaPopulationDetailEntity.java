/*
 * Maps one row of the t_area_population table on MySQL: fishing and resident population figures
 * for a company and a province, city and county triple, with audit columns and a version number.
 * The entity key is the company number plus the three area fields, and it is marked for Redis
 * caching. The framework's insert and update hooks fill the audit fields from the session handle.
 * An insert stamps both creator and updater, while an update restamps only the updater, so
 * creation data stays as first written.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key columns are the same four as Index_, so key lookups can use that index. UID_
 * alone carries the unique PRIMARY index.
 */
@Entity
@EntityKey(fields={"CorpNo_","Area1_", "Area2_", "Area3_"}, corpNo=true, cache=CacheLevelEnum.Redis)
@Table(name = "t_area_population", indexes={
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index_", columnList = "CorpNo_,Area1_,Area2_,Area3_")
})
@Component
@SqlServer(type = SqlServerType.Mysql)
@Description("钓鱼人口区域明细表")
public class AreaPopulationDetailEntity extends CustomEntity {
    // Generated on insert and backs the unique PRIMARY index, while the entity key and its cache
    // go by the four company and area fields.
    @Id
    @GeneratedValue
    @Column(name="主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name="公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name="省份", length = 30, nullable = false)
    private String Area1_;

    @Column(name="城市", length = 30, nullable = false)
    private String Area2_;

    @Column(name="县镇", length = 30, nullable = false)
    private String Area3_;

    // Held in a Double although the column is declared with precision 18 and scale 4. Describe
    // gives 0.0000 as the declared default.
    @Column(name="钓鱼人口数", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double FishPopulation_;

    // Same numeric declaration and default as FishPopulation_. No code here relates the two counts
    // to each other.
    @Column(name="常驻人口数", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double PrePopulation_;

    @Column(name="更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name="更新时间",nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name="建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name="建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Optimistic-lock counter under JPA's @Version contract: a write made against a stale version
    // is expected to be rejected rather than overwrite a newer row.
    @Column(name="版本", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Runs the base hook before stamping, so the audit values written here are the last ones set.
    // Creator and updater get the same user but two separate Datetime instances.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        // 设置建档人员
        setAppUser_(handle.getUserCode());

        // 设置建档时间
        setAppDate_(new Datetime());

        // 设置修改人员
        setUpdateUser_(handle.getUserCode());

        // 设置修改时间
        setUpdateDate_(new Datetime());
    }

    // Only the updater pair changes here. AppUser_ and AppDate_ keep the values stamped at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);

        // 设置修改人员
        setUpdateUser_(handle.getUserCode());

        // 设置修改时间
        setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getArea1_() {
        return Area1_;
    }

    public void setArea1_(String area1_) {
        Area1_ = area1_;
    }

    public String getArea2_() {
        return Area2_;
    }

    public void setArea2_(String area2_) {
        Area2_ = area2_;
    }

    public String getArea3_() {
        return Area3_;
    }

    public void setArea3_(String area3_) {
        Area3_ = area3_;
    }

    public Double getFishPopulation_() {
        return FishPopulation_;
    }

    public void setFishPopulation_(Double fishPopulation_) {
        FishPopulation_ = fishPopulation_;
    }

    public Double getPrePopulation_() {
        return PrePopulation_;
    }

    public void setPrePopulation_(Double prePopulation_) {
        PrePopulation_ = prePopulation_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}

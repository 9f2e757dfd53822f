/*
 * Maps rows of t_shop_cwcode, each linking a shop code and a warehouse type to a warehouse code
 * within one corp account. The entity key (corp, shop, type, warehouse) is also declared as a
 * unique index, apart from the generated UID_ primary key. The insert and update hooks stamp the
 * audit fields from the calling handle and replace nulls with defaults, so the non-null columns
 * always get a value. The nested enum turns a document-type string into a warehouse type, and
 * every one of its branches gives 销售主仓.
 */
package site.obvoro.common.mall.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "shop_code_", "type_", "cw_code_"}, corpNo = true)
@Table(name = ShopCWCodeEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corp_shopCode_type_cwCode", columnList = "corp_no_,shop_code_,type_,cw_code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "电商店铺仓库关联表")
@LastModified(name = "张明", date = "2023-12-12")
public class ShopCWCodeEntity extends CustomEntity {

    // Table name, read by the @Table annotation above.
    public static final String TABLE = "t_shop_cwcode";

    // Warehouse roles a shop can link to, stored in type_.
    public enum ShopCWCodeType {
        销售主仓,
        进货仓,
        销退仓;

        /**
         * Resolves the string through TBType.of and switches on the result; BC, AB, AG, BG and the
         * default branch all return 销售主仓, so the result is the same for any tb that TBType.of
         * accepts.
         */
        public static ShopCWCodeType getTypeByTB(String tb) {
            ShopCWCodeType type;
            switch (TBType.of(tb)) {
                case BC -> type = 销售主仓;
                case AB -> type = 销售主仓;
                case AG -> type = 销售主仓;
                case BG -> type = 销售主仓;
                default -> type = 销售主仓;
            }
            return type;
        }
    }

    // Generated surrogate key; rows are found by the four-column business key, not by this value.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    // Never taken from the caller on insert: onInsertPost overwrites it with the handle's corp.
    @Column(name = "地藤帐套", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "店铺代码", length = 30, nullable = false)
    private String shop_code_;

    @Column(name = "所在平台", length = 30, nullable = false)
    private String platform_;

    // Falls back to 销售主仓 when left null at insert or update.
    @Column(name = "仓库类型", length = 11, nullable = false)
    private ShopCWCodeType type_;

    @Column(name = "仓库", length = 10, nullable = false)
    private String cw_code_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // JPA version column, counting changes to the row.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getShop_code_() {
        return shop_code_;
    }

    public void setShop_code_(String shop_code_) {
        this.shop_code_ = shop_code_;
    }

    public String getPlatform_() {
        return platform_;
    }

    public void setPlatform_(String platform_) {
        this.platform_ = platform_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public ShopCWCodeType getType_() {
        return type_;
    }

    public void setType_(ShopCWCodeType type_) {
        this.type_ = type_;
    }

    public String getCw_code_() {
        return cw_code_;
    }

    public void setCw_code_(String cw_code_) {
        this.cw_code_ = cw_code_;
    }

    // Runs after the superclass hook, then fills creation and update stamps from the same handle
    // user; the two new Datetime() calls are separate, so create and update times can differ
    // slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Ties the new row to the current account whatever corp the caller set, which the corpNo =
        // true key relies on.
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        // Nulls become "" (or 销售主仓 for the type) because every one of these columns is declared
        // nullable = false.
        if (this.getShop_code_() == null)
            this.setShop_code_("");
        if (this.getPlatform_() == null)
            this.setPlatform_("");
        if (this.getType_() == null)
            this.setType_(ShopCWCodeType.销售主仓);
        if (this.getCw_code_() == null)
            this.setCw_code_("");
    }

    // Refreshes only the update stamp; corp, creator and creation time keep their inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        // Repeats the insert defaults, since setters may have cleared a field after loading.
        if (this.getShop_code_() == null)
            this.setShop_code_("");
        if (this.getPlatform_() == null)
            this.setPlatform_("");
        if (this.getType_() == null)
            this.setType_(ShopCWCodeType.销售主仓);
        if (this.getCw_code_() == null)
            this.setCw_code_("");
    }
}

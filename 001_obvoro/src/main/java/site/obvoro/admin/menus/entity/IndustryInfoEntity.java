/*
 * Maps the MySQL table industryInfo, one row per industry. Each row holds the industry's code,
 * name, sort order, advertising image address, managing accounts, usage state, default role code
 * and category, plus creator and updater audit fields. Rows are keyed by Code_ alone, with caching
 * disabled. The nested IndustryType enum ties fixed industry names to their codes and resolves a
 * code back to a constant. Insert forces the row into use and stamps both audit pairs, while
 * update refreshes only the updater pair.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.LastModified;

import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@LastModified(name = "王小明", date = "2023-11-24")
@Component
@Entity()
@EntityKey(fields = "Code_", cache = CacheLevelEnum.Disabled)
@Table(name = IndustryInfoEntity.Table, indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_Code_", columnList = "Code_,Name_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("行业信息表")
public class IndustryInfoEntity extends CustomEntity {
    // Table name constant, referenced in @Table as IndustryInfoEntity.Table.
    public static final String Table="industryInfo";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "序", length = 11, nullable = false)
    private Integer It_;
    @Column(name = "行业代码", length = 10, nullable = false)
    private String Code_;
    @Column(name = "行业名称", length = 30, nullable = false)
    private String Name_;
    @Column(name = "广告图片地址(OSS上图片文件访问的完整地址)", length = 255)
    private String ADUrl_;
    // The column text says accounts are separated by commas and that an empty value lets everyone
    // manage the industry; nothing in this class reads or splits the value.
    @Column(name = "可管理行业的账号(管理行业的账号以逗号隔开（为空则所有人员都可管理）)",length=255)
    private String ManageAccount_;
    // The remark lists the stored states as 0 not in use, 1 in use and 2 stopped.
    @Column(name = "使用状态")
    @Describe(remark = "（0-未使用 1-使用中 2-已停用）")
    private UsedEnum Used_;
    @Column(name="默认角色代码",length = 10)
    private String DefRoleCode_;
    @Column(name = "产业类别（obm、odm、oem）", length = 10, nullable = false)
    private Integer Original_;
    @Column(name="修改人员(Account.Code_)",length = 30,nullable = false)
    private String UpdateUser_;
    @Column(name="修改日期",nullable = false,columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "创建人员(Account.Code_)", length = 30, nullable = false)
    private String AppUser_;
    @Column(name = "创建日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // 行业类型与行业代码的对应
    public enum IndustryType{
        系统平台("PT001"),
        物流平台("HKC02"),
        软件企业("SOFT"),
        物流企业集团版("WL002"),
        物流企业旗舰版("WL001"),
        物流企业标准版_旧("WL004"),
        物流企业标准版("WLCY01"),
        物流企业普及版("WLHY001"),
        货主企业旗舰版("HZ001"),
        货主企业普及版("HZJS01"),
        货主企业标准版("HZ010"),
        云仓企业("WLCK001"),
        司机("WL-SJ1"),
        维修厂("HKC01"),
        制造业旗舰版("ZZY-001"),
        制造业标准版("ZZY-002"),
        /**
         * Though deprecated, the constant can still be resolved, since get("CDZ-001") returns it.
         */
        @Deprecated
        车队长("CDZ-001"),
        排队系统("PDXT001"),
        网货企业庆丰版("WLHY001"),
        网货标准版("NPL01");
        private String code;

        IndustryType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code equals the
         * argument, or null when none does, including for a null code. 物流企业普及版 and 网货企业庆丰版 both
         * carry WLHY001, so get("WLHY001") returns 物流企业普及版, the earlier one.
         */
        public static IndustryType get(String code) {
            return Arrays.stream(IndustryType.values()).filter(t -> t.getCode().equals(code)).findFirst().orElse(null);
        }
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Used_ is set to 使用中 on every insert, so a state the caller set beforehand is discarded.
        setUsed_(UsedEnum.使用中);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        // The updater pair is filled at insert as well, since both columns are non-null.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Only the updater pair changes here; AppUser_ and AppDate_ keep their insert values.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getADUrl_() {
        return ADUrl_;
    }

    public void setADUrl_(String ADUrl_) {
        this.ADUrl_ = ADUrl_;
    }

    public String getManageAccount_() {
        return ManageAccount_;
    }

    public void setManageAccount_(String manageAccount_) {
        ManageAccount_ = manageAccount_;
    }

    public UsedEnum getUsed_() {
        return Used_;
    }

    // A state set here before an insert is replaced by onInsertPost with 使用中.
    public void setUsed_(UsedEnum used_) {
        Used_ = used_;
    }

    public String getDefRoleCode_() {
        return DefRoleCode_;
    }

    public void setDefRoleCode_(String defRoleCode_) {
        DefRoleCode_ = defRoleCode_;
    }

    public Integer getOriginal_() {
        return Original_;
    }

    public void setOriginal_(Integer original_) {
        Original_ = original_;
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
}

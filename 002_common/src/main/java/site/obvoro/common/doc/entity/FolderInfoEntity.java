/*
 * Describes one folder of a company in t_folder_info. It holds the folder's code and name, the
 * cabinet it sits in, a file count, a type, a share flag, a secrecy level and a remark, along with
 * audit and version columns. folder_no_ is the key within a company, through both
 * uk_corp_folder_no and the EntityKey. Non-unique indexes pairing corp_no_ with file_cabinet_name_
 * and with folder_name_ serve lookups by cabinet or by name. The insert hook fills the company and
 * audit fields from the handle, and the update hook refreshes only the updater fields. setRemark_
 * is the one setter that reshapes its input.
 */
package site.obvoro.common.doc.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Only the first two indexes are unique. Several folders of one company may therefore share a
 * cabinet name or a folder name, and only folder_no_ has to be distinct within a company.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "folder_no_" }, corpNo = true)
@Table(name = FolderInfoEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_folder_no", columnList = "corp_no_,folder_no_", unique = true),
        @Index(name = "ix_corp_file_cabinet_name", columnList = "corp_no_,file_cabinet_name_"),
        @Index(name = "ix_corp_folder_name", columnList = "corp_no_,folder_name_")

})
@SqlServer(type = SqlServerType.Mysql)
@Description("文件夹信息表")
public class FolderInfoEntity extends CustomEntity {
    // Table name used by @Table, public so other code can refer to the same table by constant.
    public static final String Table = "t_folder_info";

    // 主键UID，自动生成
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    // 文件夹代码
    @Column(name = "文件夹代码", length = 30, nullable = false)
    private String folder_no_;
    // 文件夹名称
    @Column(name = "文件夹名称", length = 50, nullable = false)
    private String folder_name_;
    // 文件柜名称，不能为空
    @Column(name = "文件柜名称", length = 50, nullable = false)
    private String file_cabinet_name_;
    // 文件数量
    @Column(name = "文件数量", length = 11, nullable = false)
    private Integer folder_num_;
    // 文件夹类型，枚举类型：通用文件夹、专用文件夹、个人文件夹
    @Column(name = "文件夹类型", length = 11, nullable = false)
    private FolderTypeEnum folder_type_;
    // 是否可以分享
    @Column(name = "是否可以分享", length = 1, nullable = false)
    private Boolean share_;
    // 保密级别，枚举类型：普通、审计
    @Column(name = "保密级别", length = 11, nullable = false)
    private SecrecyLevelEnum secrecy_level_;
    // 备注，可为空
    @Column(name = "备注", length = 100)
    private String remark_;
    // 更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    // 更新日期
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // 建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    // 建档日期
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // 版本号
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Enum type of folder_type_, a non-null column. This class only stores the value, and nothing
    // here branches on which constant is chosen.
    public enum FolderTypeEnum {
        通用文件夹, 专用文件夹, 个人文件夹;
    }

    // Enum type of secrecy_level_, also non-null. Like the folder type, it is stored as given and
    // not checked by any code in this class.
    public enum SecrecyLevelEnum {
        普通, 审计;
    }

    // Insert hook. After the inherited logic, it stamps the company plus the creator and updater
    // pairs from the handle, replacing anything the caller set in these five fields.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        // The two times come from separate new Datetime() calls, so create_time_ and update_time_
        // on a new folder can differ by a moment.
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Update hook. Only update_user_ and update_time_ change, so the creator, creation time and
    // company stay as they were loaded.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // 主键UID getter
    public Integer getUID_() {
        return UID_;
    }

    // 主键UID setter
    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    // 公司别 getter
    public String getCorp_no_() {
        return corp_no_;
    }

    // 公司别 setter
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    // 文件夹代码 getter
    public String getFolder_no_() {
        return folder_no_;
    }

    // 文件夹代码 setter
    public void setFolder_no_(String folder_no_) {
        this.folder_no_ = folder_no_;
    }

    // 文件夹名称 getter
    public String getFolder_name_() {
        return folder_name_;
    }

    // 文件夹名称 setter
    public void setFolder_name_(String folder_name_) {
        this.folder_name_ = folder_name_;
    }

    // 文件柜名称 getter
    public String getFile_cabinet_name_() {
        return file_cabinet_name_;
    }

    // 文件柜名称 setter
    public void setFile_cabinet_name_(String file_cabinet_name_) {
        this.file_cabinet_name_ = file_cabinet_name_;
    }

    // 文件数量 getter
    public Integer getFolder_num_() {
        // folder_num_ is a stored count, not one computed here, and nothing in this class adjusts
        // it when files are added or removed. Because it is non-null, a new folder needs a value
        // from the caller.
        return folder_num_;
    }

    // 文件数量 setter
    public void setFolder_num_(Integer folder_num_) {
        this.folder_num_ = folder_num_;
    }

    // 文件夹类型 getter
    public FolderTypeEnum getFolder_type_() {
        return folder_type_;
    }

    // 文件夹类型 setter
    public void setFolder_type_(FolderTypeEnum folder_type_) {
        this.folder_type_ = folder_type_;
    }

    // 是否可以分享 getter
    public Boolean getShare_() {
        // share_ is a non-null Boolean, so the caller must choose true or false explicitly before
        // saving.
        return share_;
    }

    // 是否可以分享 setter
    public void setShare_(Boolean share_) {
        this.share_ = share_;
    }

    // 保密级别 getter
    public SecrecyLevelEnum getSecrecy_level_() {
        return secrecy_level_;
    }

    // 保密级别 setter
    public void setSecrecy_level_(SecrecyLevelEnum secrecy_level_) {
        this.secrecy_level_ = secrecy_level_;
    }

    // 备注 getter
    public String getRemark_() {
        return remark_;
    }

    // 备注 setter，截取前100个字符
    public void setRemark_(String remark_) {
        // The cut length of 100 equals the length declared for the remark_ column, so the stored
        // value fits that column. Of the setters in these four entities, this is the only one that
        // shortens its input. The others, such as the change header's remark and the change line's
        // subject_, store strings unchanged.
        this.remark_ = Utils.copy(remark_, 1, 100);
    }

    // 更新人员 getter
    public String getUpdate_user_() {
        return update_user_;
    }

    // 更新人员 setter
    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    // 更新日期 getter
    public Datetime getUpdate_time_() {
        return update_time_;
    }

    // 更新日期 setter
    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    // 建档人员 getter
    public String getCreate_user_() {
        return create_user_;
    }

    // 建档人员 setter
    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    // 建档日期 getter
    public Datetime getCreate_time_() {
        return create_time_;
    }

    // 建档日期 setter
    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    // 版本号 getter
    public Integer getVersion_() {
        // version_ carries JPA @Version as the optimistic-lock counter, and neither hook in this
        // class sets it.
        return version_;
    }

    // 版本号 setter
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}

/*
 * Describes one answer record kept in the Elasticsearch index named by INDEXNAME, with each
 * field's index type and analyzer declared by @Field and the key by @Id. Callers fill it through
 * the setters. The insert and update hooks then stamp who changed it and when from the IHandle
 * session. main hands the class to Elasticsearch.createIndex to set up the index.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;

import jakarta.persistence.Id;

import java.io.IOException;
import java.util.Optional;

import org.springframework.context.annotation.Description;

import site.obvoro.common.menus.config.elasticsearch.Elasticsearch;
import site.obvoro.common.menus.config.elasticsearch.annotation.Document;
import site.obvoro.common.menus.config.elasticsearch.annotation.Field;
import site.obvoro.common.menus.config.elasticsearch.enums.FieldType;
import site.obvoro.common.menus.config.elasticsearch.impl.ElasticsearchEntityImpl;

@Description("答案库")
@Document(indexName = AnswerEntity.INDEXNAME)
public class AnswerEntity implements ElasticsearchEntityImpl {
    public static final String INDEXNAME = "s_answer";

    @Id
    @Field(name = "主键ID", type = FieldType.Keyword)
    private String UID_;
    @Field(name = "公司别", type = FieldType.Keyword)
    private String corp_no_;
    @Field(name = "问题id", type = FieldType.Keyword)
    private String question_id_;
    /**
     * Answer and remark are full-text fields with different ik analyzers, ik_smart here and
     * ik_max_word on remark. The ids and user codes are Keyword fields, so they are matched as
     * whole values.
     */
    @Field(name = "答案", type = FieldType.Text, analyzer = "ik_smart")
    private String answer_;
    @Field(name = "答案类型", type = FieldType.Integer)
    private AnswerTypeEnum answer_type_;
    @Field(name = "指令Class", type = FieldType.Keyword)
    private String command_class_;
    @Field(name = "默认权重", type = FieldType.Integer)
    private Integer weight_;
    @Field(name = "使用状态", type = FieldType.Integer)
    private UsedEnum used_;
    @Field(name = "备注", type = FieldType.Text, analyzer = "ik_max_word")
    private String remark_;
    @Field(name = "更新人", type = FieldType.Keyword)
    private String update_user_;
    /**
     * The index mapping for both time fields uses the pattern yyyy-MM-dd HH:mm:ss.
     */
    @Field(name = "更新时间", type = FieldType.Date, format = "yyyy-MM-dd HH:mm:ss")
    private Datetime update_time_;
    @Field(name = "创建人", type = FieldType.Keyword)
    private String create_user_;
    @Field(name = "创建时间", type = FieldType.Date, format = "yyyy-MM-dd HH:mm:ss")
    private Datetime create_time_;

    public enum AnswerTypeEnum {
        默认, 通用, 指令
    }

    // 创建索引
    public static void main(String[] args) throws IOException {
        // Run as a standalone program to create the index from this class's annotations. Any
        // IOException from the call propagates out of main.
        Elasticsearch.createIndex(AnswerEntity.class);
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getQuestion_id_() {
        return question_id_;
    }

    public void setQuestion_id_(String question_id_) {
        this.question_id_ = question_id_;
    }

    public String getAnswer_() {
        return answer_;
    }

    public void setAnswer_(String answer_) {
        this.answer_ = answer_;
    }

    public AnswerTypeEnum getAnswer_type_() {
        return answer_type_;
    }

    public void setAnswer_type_(AnswerTypeEnum answer_type_) {
        this.answer_type_ = answer_type_;
    }

    /**
     * Command class and remark come back wrapped in Optional, so callers get Optional.empty()
     * instead of null when they were never set. The other getters return raw values.
     */
    public Optional<String> getCommand_class_() {
        return Optional.ofNullable(command_class_);
    }

    public void setCommand_class_(String command_class_) {
        this.command_class_ = command_class_;
    }

    public Integer getWeight_() {
        return weight_;
    }

    public void setWeight_(Integer weight_) {
        this.weight_ = weight_;
    }

    public UsedEnum getUsed_() {
        return used_;
    }

    public void setUsed_(UsedEnum used_) {
        this.used_ = used_;
    }

    // 按序号设置使用状态
    public void setUsed_(Integer used_) {
        // Maps a position to a UsedEnum constant: 0 gives the first constant and 1 the second. A
        // null argument throws NullPointerException on unboxing, and a negative or too large one
        // throws ArrayIndexOutOfBoundsException.
        this.used_ = UsedEnum.values()[used_];
    }

    public Optional<String> getRemark_() {
        return Optional.ofNullable(remark_);
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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

    public String getUID_() {
        return UID_;
    }

    public void setUID_(String uID_) {
        UID_ = uID_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // A corp number the caller already set is kept. Only a null or empty one is filled from
        // the session handle.
        if (Utils.isEmpty(getCorp_no_()))
            setCorp_no_(handle.getCorpNo());
        // Create and update stamps are set together, so a new record starts with the same creator
        // and updater. Each new Datetime() is taken separately.
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the update stamp changes on update. The corp number and creation fields stay as
        // they were.
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}

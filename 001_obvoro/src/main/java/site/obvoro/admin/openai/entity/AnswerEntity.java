/*
 * Elasticsearch document for the answer library, held in index s_answer. Each answer belongs to a
 * company and a question id, and carries its text or JSON command, a type, an optional command
 * class, a default weight and a usage state. The field annotations fix the index mapping, and
 * running main builds the index from them through Elasticsearch.createIndex. The insert and update
 * hooks fill the audit fields from the session handle, so callers set only the business fields.
 */
package site.obvoro.admin.openai.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;

import java.io.IOException;
import java.util.Optional;

import javax.persistence.Id;

import org.springframework.context.annotation.Description;

import site.obvoro.db.elasticsearch.Elasticsearch;
import site.obvoro.db.elasticsearch.annotation.Document;
import site.obvoro.db.elasticsearch.annotation.Field;
import site.obvoro.db.elasticsearch.enums.FieldType;
import site.obvoro.db.elasticsearch.impl.ElasticsearchEntityImpl;

@Description("答案库")
@Document(indexName = "s_answer")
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
     * Answer text is analyzed with ik_smart, while remark_ below uses ik_max_word.
     */
    @Field(name = "答案", type = FieldType.Text, analyzer = "ik_smart")
    private String answer_;
    /**
     * Enum field that is mapped as an Integer type in the index.
     */
    @Field(name = "答案类型", type = FieldType.Integer)
    private AnswerTypeEnum answer_type_;
    @Field(name = "指令Class", type = FieldType.Keyword)
    private String command_class_;
    /**
     * Default weight for this answer; it is an Integer so it may be left unset.
     */
    @Field(name = "默认权重", type = FieldType.Integer)
    private Integer weight_;
    @Field(name = "使用状态", type = FieldType.Integer)
    private UsedEnum used_;
    @Field(name = "备注", type = FieldType.Text, analyzer = "ik_max_word")
    private String remark_;
    @Field(name = "更新人", type = FieldType.Keyword)
    private String update_user_;
    @Field(name = "更新时间", type = FieldType.Date, format = "yyyy-MM-dd HH:mm:ss")
    private Datetime update_time_;
    @Field(name = "创建人", type = FieldType.Keyword)
    private String create_user_;
    @Field(name = "创建时间", type = FieldType.Date, format = "yyyy-MM-dd HH:mm:ss")
    private Datetime create_time_;

    /**
     * Standalone entry point that creates the s_answer index from this class's annotations.
     */
    public static void main(String[] args) throws IOException {
        Elasticsearch.createIndex(AnswerEntity.class);
    }

    public enum AnswerTypeEnum {
        默认,//写入数据库的默认回复
        通用,//通用答案（类似与固定命令的回复）
        指令//json结构的指令类型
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
     * Returns Optional.empty() when no command class is set.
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

    /**
     * Maps an ordinal to UsedEnum, so 0 becomes the first constant. An ordinal outside the enum's
     * range throws ArrayIndexOutOfBoundsException, and null throws NullPointerException on
     * unboxing.
     */
    public void setUsed_(Integer used_) {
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

    /**
     * corp_no_ is filled from the handle only when the caller left it empty, so an answer can be
     * written for another company. Creator and updater are both the current user, each with its
     * own newly created timestamp.
     */
    @Override
    public void onInsertPost(IHandle handle) {
        if (Utils.isEmpty(this.getCorp_no_())) {
            this.setCorp_no_(handle.getCorpNo());
        }
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    /**
     * Only the update fields are refreshed; the creation fields and corp_no_ are left as they are.
     */
    @Override
    public void onUpdatePost(IHandle handle) {
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }
}

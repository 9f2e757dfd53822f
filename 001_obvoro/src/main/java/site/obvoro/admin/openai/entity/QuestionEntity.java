/*
 * Elasticsearch document for the question library, held in index s_question. Each question text
 * belongs to a company, may hang under a parent question, points at an answer id and can be
 * flagged as having several answers. It also carries a score and a lowest relevance threshold, and
 * its optional fields are exposed through Optional getters. main builds the index from the field
 * annotations, and the insert and update hooks maintain the audit fields from the session handle,
 * with public questions reassigned to company 000000 on every update.
 */
package site.obvoro.admin.openai.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;

import java.io.IOException;
import java.util.Optional;

import jakarta.persistence.Id;

import org.springframework.context.annotation.Description;

import site.obvoro.common.menus.config.elasticsearch.Elasticsearch;
import site.obvoro.common.menus.config.elasticsearch.annotation.Document;
import site.obvoro.common.menus.config.elasticsearch.annotation.Field;
import site.obvoro.common.menus.config.elasticsearch.enums.FieldType;
import site.obvoro.common.menus.config.elasticsearch.impl.ElasticsearchEntityImpl;

@Description("问题库")
@Document(indexName = "s_question")
public class QuestionEntity implements ElasticsearchEntityImpl {
    public static final String INDEXNAME = "s_question";
    public static final int LOWEST_SCORE = 5;
    public static final double DEFAULT_LOWEST_RELEVANCE = 0.4;
    @Id
    @Field(name = "UID", type = FieldType.Keyword)
    private String UID_;
    @Field(name = "帐套", type = FieldType.Keyword)
    private String corp_no_;
    @Field(name = "父级ID", type = FieldType.Keyword)
    private String parent_id_;
    /**
     * Question text is analyzed with ik_smart, while remark_ uses ik_max_word.
     */
    @Field(name = "问题", type = FieldType.Text, analyzer = "ik_smart")
    private String question_;
    @Field(name = "问题类型", type = FieldType.Integer)
    private QuestionTypeEnum question_type_;
    /**
     * Holds the answer's id as a keyword, not the answer text.
     */
    @Field(name = "答案", type = FieldType.Keyword)
    private String answer_id_;
    @Field(name = "是否是一问多答", type = FieldType.Boolean)
    private Boolean multi_answer_;
    @Field(name = "使用状态", type = FieldType.Integer)
    private UsedEnum used_;
    @Field(name = "得分", type = FieldType.Float)
    private Float score_;
    /**
     * Per-question relevance threshold; when it is null, getLowest_relevance_ returns
     * Optional.empty().
     */
    @Field(name = "最低可查询相关性", type = FieldType.Double)
    private Double lowest_relevance_;
    @Field(name = "备注", type = FieldType.Text, analyzer = "ik_max_word")
    private String remark_;
    @Field(name = "更新人员", type = FieldType.Keyword)
    private String update_user_;
    @Field(name = "更新时间", type = FieldType.Date, format = "yyyy-MM-dd HH:mm:ss")
    private Datetime update_time_;
    @Field(name = "创建人员", type = FieldType.Keyword)
    private String create_user_;
    @Field(name = "创建时间", type = FieldType.Date, format = "yyyy-MM-dd HH:mm:ss")
    private Datetime create_time_;

    /**
     * Standalone entry point that creates the s_question index from this class's annotations.
     */
    public static void main(String[] args) throws IOException {
        Elasticsearch.createIndex(QuestionEntity.class);
    }

    /**
     * Declared order matters: setQuestion_type_(Integer) maps 0 to 公开 and 1 to 私有, so reordering
     * the constants changes what stored integers mean.
     */
    public enum QuestionTypeEnum {
        公开,
        私有
    }

    public String getUID_() {
        return UID_;
    }

    public void setUID_(String UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public Optional<String> getParent_id_() {
        return Optional.ofNullable(parent_id_);
    }

    public void setParent_id_(String parent_id_) {
        this.parent_id_ = parent_id_;
    }

    public String getQuestion_() {
        return question_;
    }

    public void setQuestion_(String question_) {
        this.question_ = question_;
    }

    public QuestionTypeEnum getQuestion_type_() {
        return question_type_;
    }

    /**
     * Converts an ordinal. Values other than 0 or 1 throw ArrayIndexOutOfBoundsException, and null
     * throws NullPointerException.
     */
    public void setQuestion_type_(Integer question_type_) {
        this.question_type_ = QuestionTypeEnum.values()[question_type_];
    }

    public void setQuestion_type_(QuestionTypeEnum question_type_) {
        this.question_type_ = question_type_;
    }

    public Optional<String> getAnswer_id_() {
        return Optional.ofNullable(answer_id_);
    }

    public void setAnswer_id_(String answer_id_) {
        this.answer_id_ = answer_id_;
    }

    public UsedEnum getUsed_() {
        return used_;
    }

    /**
     * Returns the raw Boolean, so an unset flag is null rather than false.
     */
    public Boolean getMulti_answer_() {
        return multi_answer_;
    }

    public void setMulti_answer_(Boolean multi_answer_) {
        this.multi_answer_ = multi_answer_;
    }

    /**
     * Uses the same ordinal mapping for UsedEnum, with the same failures for out-of-range and null
     * input.
     */
    public void setUsed_(Integer used_) {
        this.used_ = UsedEnum.values()[used_];
    }

    public void setUsed_(UsedEnum used_) {
        this.used_ = used_;
    }

    /**
     * Score is optional; Optional.empty() means none was set.
     */
    public Optional<Float> getScore_() {
        return Optional.ofNullable(score_);
    }

    public void setScore_(Float score_) {
        this.score_ = score_;
    }

    public Optional<Double> getLowest_relevance_() {
        return Optional.ofNullable(lowest_relevance_);
    }

    public void setLowest_relevance_(Double lowest_relevance_) {
        this.lowest_relevance_ = lowest_relevance_;
    }

    public String getRemark_() {
        return remark_;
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

    /**
     * corp_no_ comes from the handle only when it is empty, and creator and updater both become
     * the current user.
     */
    @Override
    public void onInsertPost(IHandle handle) {
        if (Utils.isEmpty(this.corp_no_)) {
            this.setCorp_no_(handle.getCorpNo());
        }
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // A question typed 公开 gets corp_no_ set to "000000" here, but only on update; an insert
        // keeps whatever corp was supplied or taken from the handle.
        if (this.getQuestion_type_() == QuestionTypeEnum.公开) {
            this.setCorp_no_("000000");
        }
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }
}

/*
 * Manages questions and answers stored in Elasticsearch through QuestionEntity and AnswerEntity.
 * The injected OurInfoList resolves corp names for display in search and download, and append uses
 * it to check that corp_no_ exists. A question points to one answer through answer_id_. When
 * multi_answer_ is set, it instead owns many answers, each carrying its UID_ in question_id_;
 * append fills in that back-link on a chosen answer that has none. Child questions are linked
 * through parent_id_.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;


import org.elasticsearch.index.query.QueryBuilders;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.AnswerEntity;
import site.obvoro.admin.openai.entity.QuestionEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.menus.config.elasticsearch.Elasticsearch;

/**
 * 问答服务
 */
@LastModified(name = "李明", date = "2024-02-01")
@Component
@Scope("prototype")
public class SvrQuestion implements IService {

    /**
     * Corp cache: getName adds readable corp names, and get checks that a corp exists.
     */
    @Autowired
    private OurInfoList ourInfoList;

    /**
     * 查询问答
     *
     * @param handle 应用句柄
     * @param headIn 查询条件
     * @return DataSet 中包含问题记录及 corp_name_
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        // Each filter present in headIn adds a must clause. Ids, type and state must match as
        // exact terms, while question_ uses a full-text match.
        var dataOut = Elasticsearch.searchDataSet(QuestionEntity.class, where -> {
            if (headIn.hasValue("corp_no_")) {
                where.must(QueryBuilders.termQuery("corp_no_", headIn.getString("corp_no_")));
            }
            if (headIn.hasValue("question_")) {
                where.must(QueryBuilders.matchQuery("question_", headIn.getString("question_")));
            }
            if (headIn.hasValue("answer_id_")) {
                where.must(QueryBuilders.termQuery("answer_id_", headIn.getString("answer_id_")));
            }
            if (headIn.hasValue("question_type_")) {
                where.must(QueryBuilders.termQuery("question_type_", headIn.getInt("question_type_")));
            }
            if (headIn.hasValue("used_")) {
                where.must(QueryBuilders.termQuery("used_", headIn.getInt("used_")));
            }
        });

        // Walks every hit to add corp_name_, then sorts the rows by corp_no_.
        while (dataOut.fetch()) {
            dataOut.setValue("corp_name_", ourInfoList.getName(dataOut.getString("corp_no_")));
        }
        dataOut.setSort("corp_no_");
        return dataOut.setOk();
    }

    /**
     * 获取问答信息
     *
     * @param handle 抽象槽
     * @param headIn 中包含 UID_
     * @return DataSet 头部为问题，明细为答案
     */
    @DataValidate(value = "UID_", name = "问题ID", message = "%s不允许为空")
    public DataSet download(IHandle handle, DataRow headIn) throws DataQueryException {
        var questionId = headIn.getString("UID_");

        var dataOut = new DataSet();
        DataRow head = dataOut.head();
        // 找到问题
        Elasticsearch.get(QuestionEntity.class, questionId).ifPresent(item -> {
            head.copyValues(item.asDataRow());
            head.setValue("corp_name_", ourInfoList.getName(head.getString("corp_no_")));
        });
        
        var multiAnswer = head.getBoolean("multi_answer_");
        // With multi_answer_ set, every answer whose question_id_ equals the UID_ becomes a body
        // row; otherwise only the answer named by answer_id_ is added.
        if (multiAnswer) {
            // 多答案
            var answerDs = Elasticsearch.searchDataSet(AnswerEntity.class, where -> {
                where.must(QueryBuilders.termQuery("question_id_", questionId));
            });
            dataOut.appendDataSet(answerDs);
        } else {
            // 单答案
            var answerId = dataOut.head().getString("answer_id_");
            Elasticsearch.get(AnswerEntity.class, answerId).ifPresent(item -> {
                var current = dataOut.append().current();
                current.copyValues(item.asDataRow());
            });
        }
        // Answers are ordered by weight_ descending, then by used_.
        dataOut.setSort("weight_ desc", "used_");
        return dataOut.setOk();
    }

    /**
     * 修改问答数据
     *
     * @param handle    抽象槽
     * @param headIn    包含 UID_, question_, used_, lowest_relevance_
     */
    @DataValidates(
            {@DataValidate(value = "UID_", name = "问题ID", message = "%s不允许为空")
                    , @DataValidate(value = "question_type_", name = "问题类型", message = "%s不允许为空")}
    )
    public boolean modify(IHandle handle, DataRow headIn) throws DataValidateException {
        // Only question_, used_ and lowest_relevance_ are written to the stored question.
        Elasticsearch.update(handle, QuestionEntity.class, headIn.getString("UID_"), item -> {
            item.setQuestion_(headIn.getString("question_"));
            item.setUsed_(headIn.getEnum("used_", UsedEnum.class));
            // lowest_relevance_ changes only when headIn supplies it, so an omitted value keeps
            // the stored one.
            if (headIn.hasValue("lowest_relevance_")) {
                item.setLowest_relevance_(headIn.getDouble("lowest_relevance_", -2));
            }
        });
        return true;
    }

    /**
     * 插入问题
     *
     * @param handle 抽象槽
     * @param headIn 包含：question_, answer_id_, question_type_, corp_no_
     * @return 新增的问题记录
     * @throws DataQueryException     corp_no_没有查询到帐套信息！
     * @throws DataValidateException  question_ 字段 问题不允许为空。
     */
    @DataValidates({
            @DataValidate(value = "question_", name = "问题", message = "%s不允许为空")
            , @DataValidate(value = "question_type_", name = "问题类型", message = "%s不允许为空")
    })
    public DataSet append(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {
        var corpNo = headIn.getString("corp_no_");
        // The corp must exist in OurInfoList even for a public question, although that record is
        // then stored under 000000 instead.
        ourInfoList.get(corpNo).orElseThrow(() -> new DataQueryException(Lang.as("%s 账套不存在！"), corpNo));
        var questionType = headIn.getEnum("question_type_", QuestionEntity.QuestionTypeEnum.class);
        String answerId = headIn.getString("answer_id_");
        // answer_id_ is optional, but if it is given the answer must exist; otherwise
        // DataQueryException is thrown before anything is inserted.
        AnswerEntity answer = headIn.hasValue("answer_id_") ? Elasticsearch.get(AnswerEntity.class, answerId)
                .orElseThrow(() -> new DataQueryException(Lang.as("%s 答案不存在！"), answerId)) : null;

        var dataOut = new DataSet();
        var question = Elasticsearch.insert(handle, QuestionEntity.class, item -> {
            // A caller may set the new question's UID_; otherwise it is left to
            // Elasticsearch.insert.
            if (headIn.hasValue("UID_")) {
                item.setUID_(headIn.getString("UID_"));
            }
            item.setCorp_no_(questionType == QuestionEntity.QuestionTypeEnum.公开 ? "000000" : corpNo);
            item.setQuestion_(headIn.getString("question_"));
            item.setAnswer_id_(headIn.getString("answer_id_"));
            item.setQuestion_type_(questionType);
            // A new question starts in use and single-answer, with lowest_relevance_ set to -2
            // when it is not given.
            item.setUsed_(UsedEnum.使用中);
            item.setMulti_answer_(false);
            item.setParent_id_(headIn.getString("parent_id_"));
            item.setLowest_relevance_(headIn.getDouble("lowest_relevance_", -2));
        });

        if (answer != null) {
            // The answer is linked back only if it has no question yet, so an answer shared by
            // several questions keeps its first link.
            if (Utils.isEmpty(answer.getQuestion_id_())) {
                answer.setQuestion_id_(question.getUID_());
                Elasticsearch.post(handle, AnswerEntity.class, answerId, answer);
            }
        }
        // The returned body row is the inserted question, including its UID_.
        dataOut.append().current().copyValues(question.asDataRow());
        return dataOut.setOk();
    }

    @Description("查询子问题")
    @DataValidate(value = "parent_id_", name = "父级问题ID", message = "%s 不能为空")
    public DataSet searchChildQuestion(IHandle handle, DataRow headIn) {

        // Only child questions in use are returned; used_ is compared with the ordinal of
        // UsedEnum.使用中.
        var dataOut = Elasticsearch.searchDataSet(QuestionEntity.class, where -> {
            where.must(QueryBuilders.termQuery("parent_id_", headIn.getString("parent_id_")));
            where.must(QueryBuilders.termQuery("used_", UsedEnum.使用中.ordinal()));
        });
        return dataOut.setOk();
    }

    /**
     * Standalone entry point that only calls ServiceSign.buildSourceCode for this class.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrQuestion.class);
    }
}

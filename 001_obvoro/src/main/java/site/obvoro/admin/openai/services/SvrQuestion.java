/*
 * Serves question records kept in Elasticsearch as QuestionEntity, together with their linked
 * AnswerEntity records. search and searchChildQuestion turn request fields into bool query
 * clauses, and download joins one question with its answers. modify and append write questions
 * back. A question points at its answer through answer_id_, and an answer points back through
 * question_id_; append fills that back-reference when the answer has none. search and download
 * fill corp_name_ from OurInfoList when the data is read, since it is not taken from the stored
 * question.
 */
package site.obvoro.admin.openai.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;


import org.elasticsearch.index.query.QueryBuilders;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.openai.entity.AnswerEntity;
import site.obvoro.admin.openai.entity.QuestionEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.db.elasticsearch.Elasticsearch;

/**
 * Prototype scope gives each lookup a fresh instance; the class holds no fields, so calls share no
 * state.
 */
@LastModified(name = "李华", date = "2024-02-01")
@Component
@Scope("prototype")
public class SvrQuestion implements IService {

    public DataSet search(IHandle handle, DataRow headIn) {
        // Each filter is added only when its key has a value, so an empty headIn sends a query
        // with no must clauses. question_ uses a full-text match, while every other key needs an
        // exact term.
        DataSet dataOut = Elasticsearch.searchDataSet(QuestionEntity.class, where -> {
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
            // used_ is compared as an int, the same form searchChildQuestion gets from
            // UsedEnum.使用中.ordinal().
            if (headIn.hasValue("used_")) {
                where.must(QueryBuilders.termQuery("used_", headIn.getInt("used_")));
            }
        });
        // Names are looked up row by row after the search, so corp_name_ reflects OurInfoList at
        // read time.
        while (dataOut.fetch()) {
            dataOut.setValue("corp_name_", OurInfoList.getName(dataOut.getString("corp_no_")));
        }
        // Sorting by corp_no_ keeps the rows of one account set together.
        dataOut.setSort(new String[]{"corp_no_"});
        return dataOut.setOk();
    }

    @DataValidate(value = "UID_", name = "问题ID", message = "%s不允许为空")
    public DataSet download(IHandle handle, DataRow headIn) throws DataQueryException {
        String questionId = headIn.getString("UID_");
        DataSet dataOut = new DataSet();
        DataRow head = dataOut.head();
        // When the question is found, its fields go into the head; the rows appended below are its
        // answers.
        Elasticsearch.get(QuestionEntity.class, questionId).ifPresent(item -> {
            head.copyValues(item.asDataRow());
            head.setValue("corp_name_", OurInfoList.getName(head.getString("corp_no_")));
        });
        // multi_answer_ chooses the join: true collects every answer whose question_id_ points at
        // this question, and false loads only the one answer named by the question's answer_id_.
        boolean multiAnswer = head.getBoolean("multi_answer_");
        if (multiAnswer) {
            DataSet answerDs = Elasticsearch.searchDataSet(AnswerEntity.class, where -> {
                where.must(QueryBuilders.termQuery("question_id_", questionId));
            });
            dataOut.appendDataSet(answerDs);
        } else {
            String answerId = dataOut.head().getString("answer_id_");
            Elasticsearch.get(AnswerEntity.class, answerId).ifPresent((item) -> {
                dataOut.append();
                dataOut.current().copyValues(item.asDataRow());
            });
        }
        // The highest weight_ comes first, and ties are broken by used_; with a single answer the
        // sort has no visible effect.
        dataOut.setSort(new String[]{"weight_ desc", "used_"});
        return dataOut.setOk();
    }


    @DataValidates({
            @DataValidate(value = "UID_", name = "问题ID", message = "%s不允许为空"),
            @DataValidate(value = "question_type_", name = "问题类型", message = "%s不允许为空")})
    public boolean modify(IHandle handle, DataRow headIn) throws DataValidateException {
        // question_ and used_ are always assigned from headIn, but lowest_relevance_ changes only
        // when supplied. A caller must therefore send the current text and state even to change
        // only the relevance.
        Elasticsearch.update(handle, QuestionEntity.class, headIn.getString("UID_"), item -> {
            item.setQuestion_(headIn.getString("question_"));
            item.setUsed_(headIn.getEnum("used_", UsedEnum.class));

            // 相关度
            if (headIn.hasValue("lowest_relevance_")) {
                // The value falls back to -2 if it cannot be read; the same fallback is used by
                // append.
                item.setLowest_relevance_(headIn.getDouble("lowest_relevance_", -2));
            }
        });
        return true;
    }

    @DataValidates({
            @DataValidate(value = "question_", name = "问题", message = "%s不允许为空"),
            @DataValidate(value = "question_type_", name = "问题类型", message = "%s不允许为空")})
    public DataSet append(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {
        String corpNo = headIn.getString("corp_no_");
        // The account set must exist even for public questions, because this check runs before
        // question_type_ is used. A missing set aborts with DataQueryException before anything is
        // written.
        OurInfoList.get(corpNo).orElseThrow(() -> new DataQueryException("%s 账套不存在！", corpNo));
        QuestionEntity.QuestionTypeEnum questionType = headIn.getEnum("question_type_", QuestionEntity.QuestionTypeEnum.class);
        String answerId = headIn.getString("answer_id_");
        AnswerEntity answer = headIn.hasValue("answer_id_") ? Elasticsearch.get(AnswerEntity.class, answerId)
                .orElseThrow(() -> new DataQueryException("%s 答案不存在！", answerId)) : null;
        DataSet dataOut = new DataSet();
        QuestionEntity question = Elasticsearch.insert(handle, QuestionEntity.class, item -> {
            // A caller-supplied UID_ is kept; without one, no id is set here.
            if (headIn.hasValue("UID_")) {
                item.setUID_(headIn.getString("UID_"));
            }
            // Public questions are stored under the fixed corp code "000000" instead of the
            // caller's corpNo, so they are not tied to one account set.
            item.setCorp_no_(questionType == QuestionEntity.QuestionTypeEnum.公开 ? "000000" : corpNo);
            item.setQuestion_(headIn.getString("question_"));
            item.setAnswer_id_(headIn.getString("answer_id_"));
            item.setQuestion_type_(questionType);
            // New questions always start in use with a single answer, so download loads only the
            // answer named by answer_id_.
            item.setUsed_(UsedEnum.使用中);
            item.setMulti_answer_(false);

            //  父级问题
            item.setParent_id_(headIn.getString("parent_id_"));
            item.setLowest_relevance_(headIn.getDouble("lowest_relevance_", -2));
        });
        // The answer gets a back-link only while its question_id_ is empty. The first question to
        // claim an answer keeps it; later questions point at the answer one way only.
        if (answer != null) {
            if (Utils.isEmpty(answer.getQuestion_id_())) {
                answer.setQuestion_id_(question.getUID_());
                // The whole answer entity is written back under the same answerId.
                Elasticsearch.post(handle, AnswerEntity.class, answerId, answer);
            }
        }
        // The inserted question comes back as one row, including the UID_ it was stored under.
        dataOut.append().current().copyValues(question.asDataRow());
        return dataOut.setOk();
    }

    @Description("查询子问题")
    @DataValidate(value = "parent_id_", name = "父级问题ID", message = "%s 不能为空")
    public DataSet searchChildQuestion(IHandle handle, DataRow headIn) {
        // Only direct children are matched, by exact parent_id_. Questions in any UsedEnum state
        // other than 使用中 are left out.
        DataSet dataOut = Elasticsearch.searchDataSet(QuestionEntity.class, where -> {
            // 通过parent_id_ 查询子问题
            where.must(QueryBuilders.termQuery("parent_id_", headIn.getString("parent_id_")));

            // 只查询使用中的问题
            where.must(QueryBuilders.termQuery("used_", UsedEnum.使用中.ordinal()));
        });
        return dataOut.setOk();
    }

    /**
     * Standalone entry point that passes this class to ServiceSign.buildSourceCode; the service
     * methods do not depend on it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrQuestion.class);
    }
}

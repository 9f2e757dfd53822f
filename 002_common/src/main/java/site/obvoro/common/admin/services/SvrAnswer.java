/*
 * Stores, finds and maintains AI answers in Elasticsearch, and answers a user's free-text question
 * by matching it to a stored question and running the command bean each answer names. search,
 * download, append and modify read and write AnswerEntity documents. append and modify also
 * recompute the linked QuestionEntity's multi_answer_ flag and single answer_id_. reply strips
 * filler words from the question, picks or creates a QuestionEntity, then runs each usable
 * answer's IAiCommand and keeps the highest-weight result. Every reply path returns the same head
 * fields: create_time_, UID_, answer_ and mvClass.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.elasticsearch.index.query.QueryBuilders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.AnswerEntity;
import site.obvoro.admin.openai.entity.QuestionEntity;
import site.obvoro.common.admin.forms.AiDefaultCommand;
import site.obvoro.common.admin.forms.CommandResult;
import site.obvoro.admin.openai.command.IAiCommand;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.menus.config.elasticsearch.Elasticsearch;

@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@LastModified(name = "李明", date = "2024-02-03")
public class SvrAnswer implements IService {
    private static Logger log = LoggerFactory.getLogger(SvrAnswer.class);

    @Autowired
    private OurInfoList ourInfoList;

    /**
     * Builds a fresh set on every call. reply compares each analyzer token against it exactly, so
     * only tokens equal to one of these words are removed.
     */
    private Set<String> removeWords() {
        return Set.of(Lang.as("你好"), Lang.as("怎么样"), Lang.as("怎样"), Lang.as("如何"), Lang.as("帮我"),
                Lang.as("请"), Lang.as("是多少"), Lang.as("情况"), Lang.as("现状"), Lang.as("帮帮"),
                Lang.as("多少"), Lang.as("咋样"), Lang.as("看看"), Lang.as("查看"), Lang.as("看一下"),
                Lang.as("看一看"), Lang.as("看下"), Lang.as("查查"), Lang.as("查一下"), Lang.as("查一查"),
                Lang.as("是什么"), Lang.as("是啥"), Lang.as("有什么"), Lang.as("有哪些"));
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrAnswer.class);
    }

    @Description("查询")
    public DataSet search(IHandle handle, DataRow headIn) {
        // Every filter is optional, so an empty headIn matches all answers. answer_ uses a
        // full-text match query while the other fields must match exactly.
        DataSet search = Elasticsearch.searchDataSet(AnswerEntity.class, where -> {
            if (headIn.hasValue("corp_no_")) {
                where.must(QueryBuilders.termQuery("corp_no_", headIn.getString("corp_no_")));
            }
            if (headIn.hasValue("UID_")) {
                where.must(QueryBuilders.termQuery("UID_", headIn.getString("UID_")));
            }
            if (headIn.hasValue("question_id_")) {
                where.must(QueryBuilders.termQuery("question_id_", headIn.getString("question_id_")));
            }
            if (headIn.hasValue("answer_type_")) {
                where.must(QueryBuilders.termQuery("answer_type_", headIn.getString("answer_type_")));
            }
            if (headIn.hasValue("command_class_")) {
                where.must(QueryBuilders.termQuery("command_class_", headIn.getString("command_class_")));
            }
            if (headIn.hasValue("answer_")) {
                where.must(QueryBuilders.matchQuery("answer_", headIn.getString("answer_")));
            }
            if (headIn.hasValue("used_")) {
                where.must(QueryBuilders.termQuery("used_", headIn.getInt("used_")));
            }
        });
        // Fills corp_name_ on each row from the cached corp list before sorting, so the sort only
        // reorders rows that already carry the name.
        while (search.fetch()) {
            search.setValue("corp_name_", ourInfoList.getName(search.getString("corp_no_")));
        }
        // Sorts by corp, then by weight with the highest first, then by type and text.
        search.setSort("corp_no_", "weight_ desc", "answer_type_", "answer_");
        return search.setOk();
    }

    @Description("查询详情")
    @DataValidate(value = "UID_", name = "答案id", message = "%s 不能为空")
    public DataSet download(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        // An unknown UID_ raises DataQueryException rather than returning an empty set.
        AnswerEntity answer = Elasticsearch.get(AnswerEntity.class, headIn.getString("UID_")).orElseThrow(
                () -> new DataQueryException(Lang.as("id %s 不存在"), headIn.getString("UID_")));
        // The two should clauses return the question whose id is stored on the answer, together
        // with any question whose answer_id_ points back at this answer.
        DataSet dataSet = Elasticsearch.searchDataSet(QuestionEntity.class, where -> {
            /*
             * question_id_有值，则通过question_id_查询
             * 
             * question_id_没有值，则通过answer_id_查询
             */
            if (Utils.isNotEmpty(answer.getQuestion_id_())) {
                where.should(QueryBuilders.idsQuery().addIds(answer.getQuestion_id_()));
            }
            where.should(QueryBuilders.termQuery("answer_id_", answer.getUID_()));
        });
        // Answer fields go into the head and the matching questions fill the body.
        dataSet.head().copyValues(answer.asDataRow());
        return dataSet.setOk();
    }

    @Description("添加")
    @DataValidates({@DataValidate(value = "answer_type_", name = "答案类型", message = "%s 不能为空"),
            @DataValidate(value = "weight_", name = "权重", message = "%s 不能为空")})
    public DataSet append(IHandle handle, DataRow headIn)
            throws DataValidateException, DataQueryException, IOException {
        String questionId = headIn.getString("question_id_");
        String answer;
        // When no answer_ text is given, the text comes from the argsData template of the command
        // bean named in command_class_. It is empty if that class is blank or has no bean.
        if (headIn.hasValue("answer_")) {
            answer = headIn.getString("answer_");
        } else {
            answer = getCommandTemplateData(headIn.getString("command_class_"));
        }
        AnswerEntity entity = Elasticsearch.insert(handle, AnswerEntity.class, item -> {
            // UID_ is only set when supplied, which lets a caller choose the id; otherwise the
            // insert assigns it.
            if (headIn.hasValue("UID_")) {
                item.setUID_(headIn.getString("UID_"));
            }
            if (headIn.hasValue("corp_no_")) {
                item.setCorp_no_(headIn.getString("corp_no_"));
            }
            item.setQuestion_id_(questionId);
            item.setAnswer_(answer);
            item.setAnswer_type_(headIn.getEnum("answer_type_", AnswerEntity.AnswerTypeEnum.class));
            item.setCommand_class_(headIn.getString("command_class_"));
            item.setWeight_(headIn.getInt("weight_"));
            item.setUsed_(UsedEnum.使用中);
        });

        // Counts every answer stored under the question, including the new one, without filtering
        // on used_. With 1 answer the question points at it directly. With 2 or more, answer_id_
        // is cleared and multi_answer_ is set.
        if (Utils.isNotEmpty(questionId)) {
            // 同步问题的多答案标识与唯一答案
            DataSet documents = Elasticsearch.searchDataSet(AnswerEntity.class,
                    where -> where.must(QueryBuilders.termQuery("question_id_", questionId)));
            long count = documents.size();
            Elasticsearch.update(handle, QuestionEntity.class, questionId, item -> {
                item.setMulti_answer_(count > 1);
                item.setAnswer_id_(count == 1 ? entity.getUID_() : null);
            });
        }

        DataSet dataOut = new DataSet();
        dataOut.head().copyValues(entity.asDataRow());
        return dataOut.setOk();
    }

    /**
     * 根据command获取模板格式化数据argsData
     * 
     * @param commandClass 指令类
     */
    private String getCommandTemplateData(String commandClass) {
        // Returns "" rather than null, so append always stores a non-null answer_.
        if (Utils.isEmpty(commandClass)) {
            return "";
        }
        // The class code is resolved to a bean id first; a missing bean yields "".
        IAiCommand command = Application.getBean(Application.getBeanIdOfClassCode(commandClass),
                IAiCommand.class);
        if (command == null) {
            return "";
        }
        return command.argsData();
    }

    @Description("修改")
    @DataValidates({@DataValidate(value = "UID_", name = "答案ID", message = "%s 不能为空"),
            @DataValidate(value = "answer_", name = "答案", message = "%s 不能为空")})
    public boolean modify(IHandle handle, DataRow headIn) throws DataValidateException {
        String answerId = headIn.getString("UID_");
        // The question id is read before the update so the previous question can be resynced below
        // if the answer moves to another one.
        String oldQuestionId = Elasticsearch.get(AnswerEntity.class, answerId)
                .map(AnswerEntity::getQuestion_id_)
                .orElse(null);
        // Only answer_ is always overwritten. The other fields change only when present in headIn.
        AnswerEntity answer = Elasticsearch.update(handle, AnswerEntity.class, answerId, item -> {
            item.setAnswer_(headIn.getString("answer_"));
            if (headIn.hasValue("question_id_")) {
                item.setQuestion_id_(headIn.getString("question_id_"));
            }
            if (headIn.hasValue("answer_type_")) {
                item.setAnswer_type_(headIn.getEnum("answer_type_", AnswerEntity.AnswerTypeEnum.class));
            }
            if (headIn.hasValue("command_class_")) {
                item.setCommand_class_(headIn.getString("command_class_"));
            }
            if (headIn.hasValue("weight_")) {
                item.setWeight_(headIn.getInt("weight_"));
            }
            if (headIn.hasValue("used_")) {
                item.setUsed_(headIn.getInt("used_"));
            }
        });

        // Recounts the in-use answers of the current question. For example, size 3 sets
        // multi_answer_ true and clears answer_id_, and size 1 sets multi_answer_ false and points
        // answer_id_ at that single UID_. With size 0, multi_answer_ becomes false and answer_id_
        // is left as it was.
        if (Utils.isNotEmpty(answer.getQuestion_id_())) {
            DataSet dataSet = Elasticsearch.searchDataSet(AnswerEntity.class, where -> {
                where.must(QueryBuilders.termQuery("question_id_", answer.getQuestion_id_()));
                where.must(QueryBuilders.termQuery("used_", UsedEnum.使用中.ordinal()));
            });
            int size = dataSet.size();
            Elasticsearch.update(handle, QuestionEntity.class, answer.getQuestion_id_(), item -> {
                if (size != 0 && size != 1) {
                    item.setMulti_answer_(true);
                    item.setAnswer_id_(null);
                } else {
                    item.setMulti_answer_(false);
                    if (size == 1) {
                        item.setAnswer_id_(dataSet.getString("UID_"));
                    }
                }
            });
        }
        // Runs only when the answer moved to a different question. The edited answer is excluded
        // from the count by id so it no longer counts toward its old question.
        if (Utils.isNotEmpty(oldQuestionId) && !oldQuestionId.equals(answer.getQuestion_id_())) {
            // 同步原问题的多答案标识与唯一答案
            DataSet oldAnswers = Elasticsearch.searchDataSet(AnswerEntity.class, where -> {
                where.must(QueryBuilders.termQuery("question_id_", oldQuestionId));
                where.must(QueryBuilders.termQuery("used_", UsedEnum.使用中.ordinal()));
                where.mustNot(QueryBuilders.idsQuery().addIds(answerId));
            });
            int oldSize = oldAnswers.size();
            Elasticsearch.update(handle, QuestionEntity.class, oldQuestionId, item -> {
                item.setMulti_answer_(oldSize > 1);
                item.setAnswer_id_(oldSize == 1 ? oldAnswers.getString("UID_") : null);
            });
        }
        return true;
    }

    @Description("DBAI回答问题")
    @DataValidates({@DataValidate(value = "question_", name = "问题", message = "%s 不能为空"),
            @DataValidate(value = "toUser", name = "接受方", message = "%s 不能为空")})
    public DataSet reply(IHandle handle, DataRow headIn) {

        // 选择的问题
        QuestionEntity question = null;
        DataSet dataOut = new DataSet();
        String questionStr = headIn.getString("question_");
        String processedQuestion = questionStr;
        String toUser = headIn.getString("toUser");

        // This "still learning" text is the reply when a brand-new question is inserted, because
        // that branch never replaces replyContent.
        var argsData = new AiDefaultCommand.AiDefaultArgsData();
        argsData.setText(Lang.as("抱歉，我还在学习，当前无法回答您这个问题。"));
        var analyzeResult = Elasticsearch.searchAnalyze(questionStr);
        var replyContent = new CommandResult("MVAiTextAudioCommand", JsonTool.toJson(argsData), 0);

        // 需要从问题中剔除的口语词
        var removeWords = removeWords();

        // String.replace removes every occurrence of a matching token, not just the token's
        // position. A question made only of filler words ends up empty and gets the "question is
        // vague" reply.
        for (var temp : analyzeResult) {
            if (removeWords.contains(temp)) {
                processedQuestion = processedQuestion.replace(temp, "");
            }
        }

        var processedParam = processedQuestion;
        if (Utils.isEmpty(processedQuestion)) {
            return textResult(Lang.as("抱歉，您的问题有点模糊，请将问题描述得更清晰些"));
        }

        // Candidates come from the caller's corp or corp 000000, must be in use, and are full-text
        // matched on the cleaned question.
        List<QuestionEntity> questionList = Elasticsearch.search(QuestionEntity.class, where -> {
            where.must(QueryBuilders.termsQuery("corp_no_", handle.getCorpNo(), "000000"));
            where.must(QueryBuilders.termQuery("used_", UsedEnum.使用中.ordinal()));
            where.must(QueryBuilders.matchQuery("question_", processedParam));
        });

        // An unmatched question is saved as a private, in-use question with no answers, so it can
        // be answered later.
        if (questionList.isEmpty()) {
            // 新增问题
            question = Elasticsearch.insert(handle, QuestionEntity.class, item -> {
                item.setQuestion_(processedParam);
                item.setQuestion_type_(QuestionEntity.QuestionTypeEnum.私有);
                item.setUsed_(UsedEnum.使用中);
                item.setMulti_answer_(false);
            });
        } else {
            // 寻找相关性最强的问题
            question = getMostRelativeQuestion(processedQuestion, questionList);

            if (question == null) {
                // 没匹配上相关的问题
                return textResult(Lang.as("抱歉，您的问题有点模糊，请将问题描述得更清晰些"));
            }

            // A question with a non-empty parent_id_ is replaced by its parent. If the parent
            // cannot be loaded, the child is kept.
            if (question.getParent_id_().filter(Utils::isNotEmpty).isPresent()) {
                question = Elasticsearch.get(QuestionEntity.class, question.getParent_id_().get()).orElse(question);
            }

            // 根据问题从答案库找出最适合的回答
            QuestionEntity questionParam = question;
            List<AnswerEntity> answerList = Elasticsearch.search(AnswerEntity.class, where -> {

                // Public questions look for answers under corp 000000, and other questions look
                // under the caller's corp.
                if (questionParam.getQuestion_type_() == QuestionEntity.QuestionTypeEnum.公开) {
                    where.must(QueryBuilders.termQuery("corp_no_", "000000"));
                } else {
                    where.must(QueryBuilders.termQuery("corp_no_", handle.getCorpNo()));
                }

                // A question with a set answer_id_ is limited to that one answer; otherwise every
                // in-use answer of the question is a candidate.
                if (Utils.isNotEmpty(questionParam.getAnswer_id_().orElse(null))) {
                    where.must(QueryBuilders.idsQuery().addIds(questionParam.getAnswer_id_().get()));
                } else {
                    where.must(QueryBuilders.termQuery("question_id_", questionParam.getUID_()));
                }

                where.must(QueryBuilders.termQuery("used_", UsedEnum.使用中.ordinal()));
            });

            // 运行命令，选择权重最高的命令
            Optional<CommandResult> findFirst = answerList.stream().map(item -> {
                // Answers without command_class_ run AiDefaultCommand.
                String commandClass = item.getCommand_class_().orElse(AiDefaultCommand.class.getSimpleName());
                String beanId = Application.getBeanIdOfClassCode(commandClass);
                IAiCommand command = Application.getBean(beanId, IAiCommand.class);
                if (command == null) {
                    log.error("指令错误 {} 未找到对应 beanId {}", commandClass, beanId);
                    // A missing bean yields weight -1 and a null answer, so it sorts below normal
                    // results. If it is chosen anyway, its empty answer triggers the fallback
                    // text.
                    return new CommandResult(null, null, -1);
                }
                // The original questionStr, not the cleaned text, is passed to the command, along
                // with the answer text and weight.
                CommandResult result = command.execute(handle, questionStr, questionParam.getUID_() + "",
                        item.getAnswer_(), item.getWeight_(), toUser);

                // 非默认回答附加问题与答案的id
                if (!"MVDefault".equals(result.getMvClass())) {
                    // Non-default results have question_id_ and answer_id_ merged into their
                    // answer JSON so the client can tell which pair produced the reply.
                    DataRow row = new DataRow().setJson(result.getAnswer());
                    row.setValue("question_id_", questionParam.getUID_());
                    row.setValue("answer_id_", item.getUID_());
                    result.setAnswer(row.json());
                }

                return result;
            }).sorted((o1, o2) -> o2.getWeight().compareTo(o1.getWeight())).findFirst();

            // No answers, or a winning result with empty answer text, falls back to telling the
            // user when the question was first asked.
            if (findFirst.isPresent() && Utils.isNotEmpty(findFirst.get().getAnswer())) {
                replyContent = findFirst.get();
            } else {
                Datetime createTime = question.getCreate_time_();
                argsData.setText(String.format(Lang.as("抱歉，我还在学习，您在%s有问过我这个问题，请过段时间再问。"), formatDate(createTime)));
                replyContent = new CommandResult("MVAiTextAudioCommand", JsonTool.toJson(argsData), 0);
            }
        }

        // Both branches that reach here leave question non-null: it is either freshly inserted or
        // the matched question.
        dataOut.head().setValue("create_time_", question.getCreate_time_());
        dataOut.head().setValue("UID_", question.getUID_());
        dataOut.head().setValue("answer_", replyContent.getAnswer());
        dataOut.head().setValue("mvClass", replyContent.getMvClass());
        return dataOut.setOk();
    }

    /**
     * Builds a relative label from day and year differences against now. For example, years 0 and
     * days 1 gives the "yesterday" text, years 1 gives the "last year" prefix plus MM/dd, and
     * years 3 gives yyyy/MM/dd.
     */
    private String formatDate(Datetime createTime) {
        Datetime now = new Datetime();

        // 天差
        int days = now.subtract(Datetime.DateType.Day, createTime);

        // 年差
        int years = now.subtract(Datetime.DateType.Year, createTime);

        if (years == 0) {
            // 今年
            if (days == 0) {
                return Lang.as("今天");
            } else if (days == 1) {
                return Lang.as("昨天");
            } else if (days == 2) {
                return Lang.as("前天");
            } else {
                return Lang.as("今年%s").formatted(createTime.format("MM/dd"));
            }
        } else if (years == 1) {
            return Lang.as("去年%s").formatted(createTime.format("MM/dd"));
        } else if (years == 2) {
            return Lang.as("前年%s").formatted(createTime.format("MM/dd"));
        }
        return createTime.format("yyyy/MM/dd");
    }

    /**
     * Uses the same head layout as reply but with empty create_time_ and UID_, because no question
     * is attached.
     */
    private DataSet textResult(String text) {
        DataSet dataOut = new DataSet();
        var argsData = new AiDefaultCommand.AiDefaultArgsData();
        argsData.setText(text);
        var replyContent = new CommandResult("MVAiTextAudioCommand", JsonTool.toJson(argsData), 0);

        dataOut.head().setValue("create_time_", "");
        dataOut.head().setValue("UID_", "");
        dataOut.head().setValue("answer_", replyContent.getAnswer());
        dataOut.head().setValue("mvClass", replyContent.getMvClass());
        return dataOut.setOk();
    }

    /**
     * 找出相关性最强的问题
     * 
     * @param question 问题
     * @param list     问题集合
     */
    private QuestionEntity getMostRelativeQuestion(String question, List<QuestionEntity> list) {
        // Only the first three hits are considered, and relevance is each hit's share of their
        // summed score. For example, scores 6, 3 and 1 sum to 10, so the first hit has 0.6, which
        // beats the default threshold of 0.40 and is returned.
        list = list.stream().limit(3).toList();
        float scoreSum = list.stream().map(item -> item.getScore_().orElse(0.0f)).reduce(0.0f, Float::sum);
        for (var tempQuestion : list) {
            // An exact text match wins immediately, whatever its score.
            if (question.equals(tempQuestion.getQuestion_())) {
                // 完全匹配
                return tempQuestion;
            }
            double relevance = tempQuestion.getScore_().orElse(0.0f) / scoreSum;
            // A question can override the 0.40 threshold with its own lowest_relevance_. If no hit
            // clears it, null is returned and reply answers that the question is vague.
            if (relevance > tempQuestion.getLowest_relevance_().orElse(0.40d)) {
                return tempQuestion;
            }
        }
        return null;
    }

}

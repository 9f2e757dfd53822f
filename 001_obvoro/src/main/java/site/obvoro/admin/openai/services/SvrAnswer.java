/*
 * Stores AI answers and user questions in Elasticsearch and matches incoming questions to stored
 * answers. The search, download, append and modify methods maintain answer documents. Append and
 * modify then recount the answers of the linked question and reset its `multi_answer_` and
 * `answer_id_` fields. Reply strips filler words the analyzer finds, searches candidate questions
 * in the caller's corp and the shared "000000" corp, and picks one with `getMostRelativeQuestion`.
 * It then follows the question's parent, runs the `IAiCommand` bean of each enabled answer and
 * returns the highest-weight result. A question with no candidates is stored as a new private
 * question, and every reply carries the answer text and `mvClass` in the result head.
 */
package site.obvoro.admin.openai.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.openai.command.AiDefaultCommand;
import site.obvoro.admin.openai.command.CommandResult;
import site.obvoro.admin.openai.command.IAiCommand;
import site.obvoro.admin.openai.entity.AnswerEntity;
import site.obvoro.admin.openai.entity.QuestionEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.db.elasticsearch.Elasticsearch;

@Component
@Scope("prototype")
@LastModified(name = "开发者乙", date = "2024-02-03")
public class SvrAnswer implements IService {

    /**
     * A word is stripped only when the analyzer returns it as a token, and `replace` then removes
     * every occurrence of it. For example, if "帮我" and "查一下" come back as tokens, "帮我查一下库存"
     * becomes "库存".
     */
    private static final Set<String> removeWords =
            Set.of("你好", "怎么样", "怎样", "如何", "帮我", "请", "是多少", "情况", "现状", "帮帮", "多少", "咋样", "看看", "查看", "看一下", "看一看", "看下", "查查", "查一下", "查一查", "是什么", "是啥", "有什么", "有哪些");

    /**
     * Only generates client source for this service through `ServiceSign.buildSourceCode`; no
     * request path goes through it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrAnswer.class);
    }

    @Description(value = "查询")
    public DataSet search(IHandle handle, DataRow headIn) {
        DataSet search = Elasticsearch.searchDataSet(AnswerEntity.class,
                (BoolQueryBuilder where) -> {
                    if (headIn.hasValue("corp_no_")) {
                        where.must(QueryBuilders.termQuery("corp_no_",
                                headIn.getString("corp_no_")));
                    }

                    if (headIn.hasValue("UID_")) {
                        where.must(QueryBuilders.termQuery("UID_",
                                headIn.getString("UID_")));
                    }

                    if (headIn.hasValue("question_id_")) {
                        where.must(QueryBuilders.termQuery("question_id_",
                                headIn.getString("question_id_")));
                    }

                    if (headIn.hasValue("answer_type_")) {
                        where.must(QueryBuilders.termQuery("answer_type_",
                                headIn.getString("answer_type_")));
                    }

                    if (headIn.hasValue("command_class_")) {
                        where.must(QueryBuilders.termQuery("command_class_",
                                headIn.getString("command_class_")));
                    }

                    if (headIn.hasValue("answer_")) {
                        where.must(QueryBuilders.matchQuery("answer_",
                                headIn.getString("answer_")));
                    }

                    if (headIn.hasValue("used_")) {
                        where.must(QueryBuilders.termQuery("used_",
                                headIn.getInt("used_")));
                    }
                });

        // Fills `corp_name_` on each row from the cached company list after the query, since the
        // index holds only the corp number.
        while (search.fetch()) {
            search.setValue("corp_name_", OurInfoList.getName(search.getString("corp_no_")));
        }

        // Rows are grouped by corp, with the highest weight first, then ordered by answer type and
        // answer text.
        search.setSort("corp_no_", "weight_ desc", "answer_type_", "answer_");

        return search.setOk();
    }

    @Description(value = "查询详情")
    @DataValidate(value = "UID_", name = "答案id", message = "%s 不能为空")
    public DataSet download(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        final AnswerEntity answer = Elasticsearch.get(AnswerEntity.class, headIn.getString("UID_"))
                .orElseThrow(() -> new DataQueryException("id %s 不存在", headIn.getString("UID_")));

        // The two clauses are both `should`. A question is returned if its id equals the answer's
        // `question_id_` or if its `answer_id_` points back at this answer, and the id clause is
        // skipped when the answer has no question.
        final DataSet dataSet = Elasticsearch.searchDataSet(QuestionEntity.class, where -> {
            if (Utils.isNotEmpty(answer.getQuestion_id_())) {
                where.should(QueryBuilders.idsQuery().addIds(answer.getQuestion_id_()));
            }

            where.should(QueryBuilders.termQuery("answer_id_", answer.getUID_()));
        });

        dataSet.head().copyValues(answer.asDataRow());

        return dataSet.setOk();
    }

    @Description(value = "添加")
    @DataValidates(value = {
            @DataValidate(value = "answer_type_", name = "答案类型", message = "%s 不能为空"),
            @DataValidate(value = "weight_", name = "权重", message = "%s 不能为空")
    })
    public DataSet append(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException, IOException {
        // The question id may be empty; the answer is then stored unlinked and no question is
        // updated.
        final String questionId = headIn.getString("question_id_");

        // An explicit `answer_` wins. Otherwise the stored text is the template from the command
        // bean, or an empty string when no command class or bean is found.
        final String answer;
        if (headIn.hasValue("answer_")) {
            answer = headIn.getString("answer_");
        } else {
            answer = getCommandTemplateData(headIn.getString("command_class_"));
        }

        // `UID_` and `corp_no_` are set only when supplied, and a new answer always starts as 使用中.
        final AnswerEntity entity = Elasticsearch.insert(handle, AnswerEntity.class, item -> {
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

        // The count covers every answer with this `question_id_`, disabled ones included. For
        // example, after the first answer the count is 1 and `answer_id_` is set to its UID. After
        // a second answer the count is 2, so `multi_answer_` becomes `true` and `answer_id_` is
        // cleared to `null`.
        if (Utils.isNotEmpty(questionId)) {
            final DataSet documents = Elasticsearch.searchDataSet(AnswerEntity.class, where -> where.must(QueryBuilders.termQuery("question_id_", questionId)));

            final long count = documents.size();

            Elasticsearch.update(handle, QuestionEntity.class, questionId, item -> {
                item.setMulti_answer_(count > 1);

                item.setAnswer_id_(count == 1 ? entity.getUID_() : null);

            });
        }

        final DataSet dataOut = new DataSet();

        dataOut.head().copyValues(entity.asDataRow());

        return dataOut.setOk();
    }

    /**
     * Used by append to fill an empty answer. It returns an empty string for an empty class code
     * or a class code with no `IAiCommand` bean, and otherwise the command's `argsData()`.
     */
    private String getCommandTemplateData(String commandClass) {
        if (Utils.isEmpty(commandClass)) {
            return "";
        }

        final IAiCommand command = Application.getBean(Application.getBeanIdOfClassCode(commandClass), IAiCommand.class);
        if (command == null) {
            return "";
        }

        return command.argsData();
    }

    @Description(value = "修改")
    @DataValidates(value = {
            @DataValidate(value = "UID_", name = "答案ID", message = "%s 不能为空"),
            @DataValidate(value = "answer_", name = "答案", message = "%s 不能为空")
    })
    public boolean modify(IHandle handle, DataRow headIn) throws DataValidateException {
        final String answerId = headIn.getString("UID_");

        final AnswerEntity answer = Elasticsearch.update(handle, AnswerEntity.class, answerId, item -> {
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

        // Only enabled answers are counted here. With 0 answers `multi_answer_` is set to `false`
        // and `answer_id_` is left as it was. With 1 answer it also points `answer_id_` at that
        // answer's UID. With 2 or more it sets `multi_answer_` to `true` and leaves `answer_id_`
        // unchanged.
        if (Utils.isNotEmpty(answer.getQuestion_id_())) {
            final DataSet dataSet = Elasticsearch.searchDataSet(AnswerEntity.class, where -> {
                where.must(QueryBuilders.termQuery("question_id_", answer.getQuestion_id_()));

                where.must(QueryBuilders.termQuery("used_", UsedEnum.使用中.ordinal()));
            });

            final int size = dataSet.size();
            Elasticsearch.update(handle, QuestionEntity.class, answer.getQuestion_id_(), item -> {
                if (size == 0 || size == 1) {
                    item.setMulti_answer_(false);

                    if (size == 1) {
                        item.setAnswer_id_(dataSet.getString("UID_"));
                    }
                } else {
                    item.setMulti_answer_(true);
                }
            });
        }

        return true;
    }

    @Description(value = "DBAI回答问题")
    @DataValidates(value = {
            @DataValidate(value = "question_", name = "问题", message = "%s 不能为空"),
            @DataValidate(value = "toUser", name = "接受方", message = "%s 不能为空")
    })
    public DataSet reply(IHandle handle, DataRow headIn) {
        QuestionEntity question = null;

        final DataSet dataOut = new DataSet();

        final String questionStr = headIn.getString("question_");

        String processedQuestion = questionStr;

        final String toUser = headIn.getString("toUser");

        // The default reply says the AI is still learning. It is kept when no candidate question
        // exists, so a newly stored question is answered with it.
        final AiDefaultCommand.AiDefaultArgsData argsData = new AiDefaultCommand.AiDefaultArgsData();
        argsData.setText("抱歉，我还在学习，当前无法回答您这个问题。");
        Set<String> analyzeResult = Elasticsearch.searchAnalyze(questionStr);
        CommandResult replyContent = new CommandResult("MVAiTextAudioCommand", JsonTool.toJson(argsData), 0);

        // Tokens come from the original text, but removal works on the running copy, so several
        // filler words can be stripped one after another.
        for (final String temp : analyzeResult) {
            if (removeWords.contains(temp)) {
                processedQuestion = processedQuestion.replace(temp, "");
            }
        }

        final String processedParam = processedQuestion;
        // Returns before any search or insert when only filler words were asked, so nothing is
        // stored.
        if (Utils.isEmpty(processedQuestion)) {
            return textResult("抱歉，您的问题有点模糊，请将问题描述得更清晰些");
        }

        // 检索本帐套及公共帐套中启用且与问题匹配的候选问题
        List<QuestionEntity> questionList = Elasticsearch.search(QuestionEntity.class, where -> {
            where.must(QueryBuilders.termsQuery("corp_no_", handle.getCorpNo(), "000000"));

            where.must(QueryBuilders.termQuery("used_", UsedEnum.使用中.ordinal()));

            where.must(QueryBuilders.matchQuery("question_", processedParam));
        });

        // The stored text is the stripped question, so later askers whose filler words differ can
        // still match it.
        if (questionList.isEmpty()) {
            question = Elasticsearch.insert(handle, QuestionEntity.class, item -> {
                item.setQuestion_(processedParam);

                item.setQuestion_type_(QuestionEntity.QuestionTypeEnum.私有);

                item.setUsed_(UsedEnum.使用中);

                item.setMulti_answer_(false);
            });
        } else {
            // Returns `null` when no candidate is close enough, and the vague-question reply is
            // sent without storing anything.
            question = getMostRelativeQuestion(processedQuestion, questionList);
            if (question == null) {
                return textResult("抱歉，您的问题有点模糊，请将问题描述得更清晰些");
            }

            // A question with a non-empty parent is answered through its parent. If the parent
            // cannot be loaded, the child question is kept.
            if (question.getParent_id_().filter(Utils::isNotEmpty).isPresent()) {
                question = Elasticsearch.get(QuestionEntity.class, question.getParent_id_().get()).orElse(question);
            }

            QuestionEntity questionParam = question;

            // Answers for a public question come from the "000000" corp, and answers for a private
            // one from the caller's corp. A set `answer_id_` narrows the search to that one
            // answer; otherwise all answers with the question id are used. In both cases only
            // enabled answers are kept.
            List<AnswerEntity> answerList = Elasticsearch.search(AnswerEntity.class, where -> {
                // 选择答案是来自公共还是私有
                if (questionParam.getQuestion_type_() == QuestionEntity.QuestionTypeEnum.公开) {
                    where.must(QueryBuilders.termQuery("corp_no_", "000000"));
                } else {
                    where.must(QueryBuilders.termQuery("corp_no_", handle.getCorpNo()));
                }

                if (Utils.isNotEmpty(questionParam.getAnswer_id_().orElse(null))) {
                    where.must(QueryBuilders.idsQuery().addIds(questionParam.getAnswer_id_().get()));
                } else {
                    where.must(QueryBuilders.termQuery("question_id_", questionParam.getUID_()));
                }

                where.must(QueryBuilders.termQuery("used_", UsedEnum.使用中.ordinal()));
            });

            // 若匹配答案为多个，则根据权值将答案排序，取最高权值中最先回答的一个进行回复
            final Optional<CommandResult> findFirst = answerList.stream().map(item -> {
                // 获取答案对应的指令执行类
                final String commandClass = item.getCommand_class_().orElse(AiDefaultCommand.class.getSimpleName());
                // A class code without a bean yields weight -1 and a `null` answer. It sorts below
                // normal results and, if it still comes first, fails the empty-answer check and
                // falls back to the learning message.
                final String beanId = Application.getBeanIdOfClassCode(commandClass);
                final IAiCommand command = Application.getBean(beanId, IAiCommand.class);
                if (command == null) {
                    log.error("指令错误 {} 未找到对应 beanId {}", commandClass, beanId);
                    return new CommandResult(null, null, -1);
                }
                // 执行指令并获取返回值
                final CommandResult result = command.execute(handle, questionStr, questionParam.getUID_() + "", item.getAnswer_(), item.getWeight_(), toUser);

                // 默认文本指令不动问题ID
                if (!"MVDefault".equals(result.getMvClass())) {
                    // Any result other than `MVDefault` is parsed as JSON. The question and answer
                    // ids are added to it so the client can refer back to both.
                    final DataRow row = new DataRow().setJson(result.getAnswer());
                    row.setValue("question_id_", questionParam.getUID_());
                    row.setValue("answer_id_", item.getUID_());
                    result.setAnswer(row.json());
                }
                return result;
            }).sorted((o1, o2) -> o2.getWeight().compareTo(o1.getWeight())).findFirst();

            // When there are no answers, or the best answer text is empty, the reply tells the
            // user when they first asked the question, using `formatDate` on the question's
            // creation time.
            if (findFirst.isPresent() && Utils.isNotEmpty(findFirst.get().getAnswer())) {
                replyContent = findFirst.get();
            } else {
                Datetime createTime = question.getCreate_time_();

                argsData.setText(String.format("抱歉，我还在学习，您在%s有问过我这个问题，请过段时间再问。", formatDate(createTime)));
                replyContent = new CommandResult("MVAiTextAudioCommand", JsonTool.toJson(argsData), 0);
            }
        }

        dataOut.head().setValue("create_time_", question.getCreate_time_());
        dataOut.head().setValue("UID_", question.getUID_());
        dataOut.head().setValue("answer_", replyContent.getAnswer());
        dataOut.head().setValue("mvClass", replyContent.getMvClass());
        return dataOut.setOk();
    }

    /**
     * The year difference is checked first. Within the same year, a day difference of 0, 1 or 2
     * gives 今天, 昨天 or 前天, and any other day gives 今年MM月dd日. Year differences of 1 and 2 give a 去年
     * or 前年 prefix. For example, a year difference of 1 with a date of March 5 gives "去年03月05日".
     * Larger differences give the full yyyy年MM月dd日 date.
     */
    private String formatDate(Datetime createTime) {
        final Datetime now = new Datetime();

        int days = now.subtract(Datetime.DateType.Day, createTime);
        int years = now.subtract(Datetime.DateType.Year, createTime);
        if (years == 0) {
            if (days == 0) {
                return "今天";
            } else if (days == 1) {
                return "昨天";
            } else if (days == 2) {
                return "前天";
            } else {
                return "今年%s".formatted(createTime.format("MM月dd日"));
            }
        } else if (years == 1) {
            return "去年%s".formatted(createTime.format("MM月dd日"));
        } else if (years == 2) {
            return "前年%s".formatted(createTime.format("MM月dd日"));
        } else {
            return createTime.format("yyyy年MM月dd日");
        }
    }

    /**
     * Builds a text-only reply in the same head layout as `reply`. The empty `create_time_` and
     * `UID_` show that no question was matched or stored.
     */
    private DataSet textResult(String text) {
        DataSet dataOut = new DataSet();
        final AiDefaultCommand.AiDefaultArgsData argsData = new AiDefaultCommand.AiDefaultArgsData();
        argsData.setText(text);
        CommandResult replyContent = new CommandResult("MVAiTextAudioCommand", JsonTool.toJson(argsData), 0);

        dataOut.head().setValue("create_time_", "");
        dataOut.head().setValue("UID_", "");
        dataOut.head().setValue("answer_", replyContent.getAnswer());
        dataOut.head().setValue("mvClass", replyContent.getMvClass());
        return dataOut.setOk();
    }

    /**
     * Only the first three candidates are considered, and their scores are summed so each score
     * can be turned into a share. An exact text match wins at once. Otherwise the first candidate
     * whose share exceeds its `lowest_relevance_` (0.4 when unset) is returned. For example,
     * scores 6, 3 and 1 give 0.6 for the first, so it is chosen. Scores 3, 3 and 3 give about 0.33
     * each, so the result is `null` unless one text matches exactly. With all scores 0 the share
     * is NaN, no comparison passes, and only an exact match is returned.
     */
    private QuestionEntity getMostRelativeQuestion(String question, List<QuestionEntity> list) {
        list = list.stream().limit(3).toList();

        // 计算候选问题的得分总和
        final float scoreSum = list.stream().map(item -> item.getScore_().orElse(0f)).reduce(0f, Float::sum);

        for (QuestionEntity tempQuestion : list) {
            if (question.equals(tempQuestion.getQuestion_())) {
                return tempQuestion;
            }

            // 相关度超过设置的最低相关度，直接视为最相关的问题
            double relevance = tempQuestion.getScore_().orElse(0f) / scoreSum;
            if (relevance > tempQuestion.getLowest_relevance_().orElse(0.4d)) {
                return tempQuestion;
            }
        }

        return null;
    }
}

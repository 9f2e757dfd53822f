/*
 * Tests the AI question desk against the running program. Questions and answers are written
 * through the SvrQuestion and SvrAnswer services, called locally as the signed-in first person,
 * and read back through search, download, reply and the FrmQuestionManager pages over HTTP. Each
 * test makes its texts unique with System.nanoTime prefixes, so records left in the shared indices
 * by other tests or earlier runs do not match its searches. The indices are made before each test,
 * and the call, question and answer helpers fail the test at once when a service does not succeed.
 */
package site.obvoro.admin.openai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.admin.openai.entity.QuestionEntity;
import site.obvoro.common.admin.entity.AnswerEntity;
import site.obvoro.common.menus.config.elasticsearch.Elasticsearch;

/** The AI question desk: questions and answers kept in the search server, asked, answered and searched. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AiQuestionDeskTest {

    @Autowired
    private TestRestTemplate http;

    @BeforeEach
    void indices() {
        // as the entities' main methods do once; a second call finds the index there and answers false
        Elasticsearch.createIndex(QuestionEntity.class);
        Elasticsearch.createIndex(AnswerEntity.class);
    }

    /**
     * Runs the service with a fresh signed-in handle and fails the test with the service's own
     * message when the call does not succeed.
     */
    private static ServiceSign call(String service, DataRow headIn) throws Exception {
        ServiceSign svr = new ServiceSign(service).callLocal(SignedIn.handle(), headIn);
        assertTrue(svr.isOk(), svr.message());
        return svr;
    }

    /**
     * Adds a question of type 1 in the first person's firm. The new id is read from dataOut's
     * current row, not from its head.
     */
    private static String question(String text) throws Exception {
        return call("SvrQuestion.append", DataRow.of("question_", text, "question_type_", 1, "corp_no_", SignedIn.CORP))
                .dataOut().getString("UID_");
    }

    /**
     * The answer_ value is a JSON object whose text field holds the given text. The answer is tied
     * to questionId with weight 5 and the command class AiDefaultCommand, and its id comes from
     * dataOut's head.
     */
    private static String answer(String questionId, String text) throws Exception {
        return call("SvrAnswer.append", DataRow.of("question_id_", questionId, "answer_", "{\"text\":\"" + text + "\"}",
                "answer_type_", 1, "weight_", 5, "corp_no_", SignedIn.CORP, "command_class_", "AiDefaultCommand"))
                .dataOut().head().getString("UID_");
    }

    @Test
    void aQuestionAddedIsFoundBySearch() throws Exception {
        // The word is unique to this test. The second question shares the rest of the text, so the
        // single hit proves the search matched the word itself.
        String word = "T" + System.nanoTime();
        String uid = question(word + " 发票怎么开");
        question("S" + System.nanoTime() + " 发票怎么开");

        DataSet found = call("SvrQuestion.search", DataRow.of("question_", word, "corp_no_", SignedIn.CORP)).dataOut();
        assertEquals(1, found.size());
        assertEquals(uid, found.getString("UID_"));
        assertTrue(found.getDouble("score_") > 0);
    }

    @Test
    void anAnswerLinkedShowsOnTheQuestion() throws Exception {
        String uid = question("T" + System.nanoTime() + " 库存怎么盘点");
        String text = "A" + System.nanoTime();
        String answerId = answer(uid, text);

        DataSet detail = call("SvrQuestion.download", DataRow.of("UID_", uid)).dataOut();
        assertEquals(answerId, detail.head().getString("answer_id_"));
        assertTrue(SignedIn.body(http, "FrmQuestionManager.modify?id=" + uid).contains(text));
        // the answer opens for editing from the question's page (the answer, not its question)
        assertTrue(SignedIn.body(http, "FrmQuestionManager.modifyAnswer?answerId=" + answerId).contains(text));
    }

    @Test
    void anAnswerChosenOnTheSelectionPageIsLinkedToTheQuestion() throws Exception {
        String text = "A" + System.nanoTime();
        String answerId = answer(question("T" + System.nanoTime() + " 发货怎么查"), text);
        String uid = question("T" + System.nanoTime() + " 物流怎么查");
        // A search on the selection page for the answer's text, with submit=1, must offer a link
        // that ties that answer to the second question. The link is HTML-escaped in the page, so
        // it is unescaped before being followed.
        String page = SignedIn.body(http, "FrmQuestionManager.selectAnswer?questionId=" + uid + "&submit=1&answer_=" + text);
        String link = "FrmQuestionManager.updateAnswer?questionId=" + uid + "&amp;answerId=" + answerId;
        assertTrue(page.contains(link), page);
        SignedIn.page(http, link.replace("&amp;", "&"));
        assertTrue(SignedIn.body(http, "FrmQuestionManager.modify?id=" + uid).contains("保存成功"));
        assertEquals(answerId, call("SvrQuestion.download", DataRow.of("UID_", uid)).dataOut().head().getString("answer_id_"));
    }

    @Test
    void aQuestionAskedIsAnsweredFromItsAnswer() throws Exception {
        String asked = "T" + System.nanoTime() + " 仓库在哪里";
        String uid = question(asked);
        String text = "A" + System.nanoTime();
        answer(uid, text);

        // Reply looks up the stored question by its full text and answers with that question's
        // UID_ and its answer's text.
        DataSet reply = call("SvrAnswer.reply", DataRow.of("question_", asked, "toUser", SignedIn.USER)).dataOut();
        assertEquals(uid, reply.head().getString("UID_"));
        assertTrue(reply.head().getString("answer_").contains(text), reply.head().json());
    }

    @Test
    void aQuestionForAnAnswerThatIsNotThereIsNotStored() throws Exception {
        String word = "T" + System.nanoTime();
        // Appending a question whose answer_id_ names no answer must fail, and the question must
        // not be found afterwards.
        ServiceSign svr = new ServiceSign("SvrQuestion.append").callLocal(SignedIn.handle(), DataRow.of("question_",
                word + " 发票怎么开", "question_type_", 1, "corp_no_", SignedIn.CORP, "answer_id_", "A" + System.nanoTime()));
        assertTrue(svr.isFail(), svr.dataOut().json());
        DataSet found = call("SvrQuestion.search", DataRow.of("question_", word, "corp_no_", SignedIn.CORP)).dataOut();
        assertEquals(0, found.size(), found.json());
    }

    @Test
    void anAnswerThatIsNotThereIsRefused() throws Exception {
        String id = "T" + System.nanoTime();
        ServiceSign svr = new ServiceSign("SvrAnswer.download").callLocal(SignedIn.handle(), DataRow.of("UID_", id));
        // The exact message is checked, including the id that was asked for.
        assertEquals("id " + id + " 不存在", svr.message());
    }
}

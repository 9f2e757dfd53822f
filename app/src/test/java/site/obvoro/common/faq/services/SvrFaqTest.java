/*
 * Checks the automatic-answer service, which keeps answers under the corp passed as corpNo in each
 * head. The tests cover appending an answer, finding it by a word of its question, counting hits,
 * refusing a search with no corp, and failing to delete an unknown answer. The last test appends
 * an answer and reads it back from the FrmFaq page over HTTP.
 */
package site.obvoro.common.faq.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The automatic answers: kept per corp, found by a word of the question, counted when used. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SvrFaqTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void anAnswerIsFoundByItsQuestionAndCountsItsHits() throws Exception {
        IHandle handle = SignedIn.handle();
        // The word is unique to this run, so the search finds exactly one answer.
        String word = "T" + System.nanoTime();
        ServiceSign append = new ServiceSign("SvrFaq.append").callLocal(handle,
                DataRow.of("corpNo", SignedIn.CORP, "question_", "how " + word, "answer_", "so"));
        assertTrue(append.isOk(), append.message());

        DataSet found = new ServiceSign("SvrFaq.search").callLocal(handle,
                DataRow.of("corpNo", SignedIn.CORP, "searchText", word)).dataOut();
        assertEquals(1, found.size(), found.json());
        int uid = found.getInt("UID_");

        // The first hit's reply is ignored; the second reply's hit_ is 2, so a new answer starts
        // counting from 0 and each call adds one.
        new ServiceSign("SvrFaq.updateHit").callLocal(handle, DataRow.of("corpNo", SignedIn.CORP, "UID_", uid));
        DataSet hit = new ServiceSign("SvrFaq.updateHit").callLocal(handle, DataRow.of("corpNo", SignedIn.CORP, "UID_", uid))
                .dataOut();
        assertEquals(2, hit.getInt("hit_"));
    }

    @Test
    void searchNeedsTheCorpAndDeleteAnUnknownAnswerFails() throws Exception {
        IHandle handle = SignedIn.handle();
        // A search with no corpNo fails.
        assertTrue(new ServiceSign("SvrFaq.search").callLocal(handle, DataRow.of()).isFail());
        ServiceSign delete = new ServiceSign("SvrFaq.delete").callLocal(handle,
                DataRow.of("corpNo", SignedIn.CORP, "UID_", Integer.MAX_VALUE));
        assertEquals("删除失败", delete.message());
    }

    @Test
    void theSettingsPageListsTheCorpsAnswers() throws Exception {
        String word = "T" + System.nanoTime();
        new ServiceSign("SvrFaq.append").callLocal(SignedIn.handle(),
                DataRow.of("corpNo", SignedIn.CORP, "question_", "why " + word, "answer_", "so"));
        // submit=1 with searchText makes the page list only matching answers.
        ResponseEntity<String> page = SignedIn.page(http, "FrmFaq?submit=1&searchText=" + word);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains("<title>1.0.0-自动回复设置</title>"), page.getBody());
        assertTrue(page.getBody().contains("why " + word), page.getBody());
    }
}

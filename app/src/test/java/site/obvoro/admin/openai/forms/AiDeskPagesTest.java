package site.obvoro.admin.openai.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.admin.openai.entity.QuestionEntity;
import site.obvoro.common.admin.entity.AnswerEntity;
import site.obvoro.common.menus.config.elasticsearch.Elasticsearch;

/** The AI question desk's pages answer with their search forms. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AiDeskPagesTest {

    @Autowired
    private TestRestTemplate http;

    @BeforeEach
    void indices() {
        // the README's setup step: the entities' main methods create the desk's indices once
        Elasticsearch.createIndex(QuestionEntity.class);
        Elasticsearch.createIndex(AnswerEntity.class);
    }

    @Test
    void questionManager() throws Exception {
        String page = SignedIn.body(http, "FrmQuestionManager");
        assertTrue(page.contains("问题类型"));
        // the question entity is read as a search document: its UID_ is its id
        assertTrue(!page.contains("没有字段标识Id注解"), page);
    }

    @Test
    void answerManager() throws Exception {
        assertTrue(SignedIn.body(http, "FrmAnswerManager").contains("答案类型"));
    }

    @Test
    void questionResponse() throws Exception {
        assertTrue(SignedIn.body(http, "FrmQuestionResponse").contains("对于ai回复进行管控"));
    }
}

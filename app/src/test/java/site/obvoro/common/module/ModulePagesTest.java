package site.obvoro.common.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The module pages (the menus of one area) answer for a signed-in user under the module's name. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ModulePagesTest {

    @Autowired
    private TestRestTemplate http;

    @ParameterizedTest
    @CsvSource({ "Crm, 客户管理", "Pdm, 产品管理", "Scm, 供应商管理", "Pa, 资产管理", "TOrd, 销售管理", "TPur, 进货管理",
            "TStock, 库存管理", "TMake, 生产管理", "TAcc, 会计总帐", "TRetail, 零售管理", "TLink, 互联平台", "Task, 任务管理" })
    void aModulePageAnswers(String module, String name) throws Exception {
        ResponseEntity<String> page = SignedIn.page(http, module);
        assertEquals(200, page.getStatusCode().value(), page.getBody());
        assertTrue(page.getBody().contains("<title>1.0.0-" + name + "</title>"), page.getBody());
    }
}

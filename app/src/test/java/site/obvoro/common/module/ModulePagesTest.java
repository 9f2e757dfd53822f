package site.obvoro.common.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The module pages (the menus of one area) answer for a signed-in user under the module's name and list its pages. */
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
        // the module's menu number (its @Webform id) may follow the name
        assertTrue(page.getBody().contains("<title>1.0.0-" + name), page.getBody());
    }

    @Test
    void aModulePageListsThePagesOfItsModuleAndTheSearchFindsThem() throws Exception {
        // the menus are made at start from the pages' own @Webform: 我的销售订单 (FrmMyODOrder) is a page of TOrd
        String module = SignedIn.body(http, "TOrd");
        assertTrue(module.contains("<title>1.0.0-销售管理(120)</title>"), module);
        assertTrue(module.contains("<span>其它工具</span>") && module.contains("<a href='FrmMyODOrder'\n title='我的销售订单'>"), module);
        String found = SignedIn.body(http, "FrmSearchMenu?SearchText_=FrmMyODOrder");
        assertTrue(found.contains("<a href=\"FrmMyODOrder\" target=\"_blank\">我的销售订单</a>"), found);
        assertTrue(SignedIn.body(http, "FrmMyODOrder").contains("<title>1.0.0-我的销售订单</title>"));
    }
}

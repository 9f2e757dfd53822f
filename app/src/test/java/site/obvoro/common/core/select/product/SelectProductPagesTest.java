/*
 * Loads the purchase-bill product picker page through the signed-in session and checks its HTML.
 * It looks for three things: the picker script call for bill type AB, the breadcrumb back to the
 * purchase bill and its edit page, and the name of the service the picker queries.
 */
package site.obvoro.common.core.select.product;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The product pickers of the bills, beans named by their whole address ("TFrmTranAB.selectProduct"). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class SelectProductPagesTest {

    @Autowired
    private TestRestTemplate http;

    @Test
    void thePurchasePickerOpensForPurchaseBillsUnderItsMenuPath() throws Exception {
        String page = SignedIn.body(http, "TFrmTranAB.selectProduct");
        // (?s) lets .* run across line breaks, and the first argument may be either boolean, so
        // only the bill type AB is pinned.
        assertTrue(page.matches("(?s).*select_main\\((true|false), 'AB'\\).*"), page);
        assertTrue(page.contains("<a href=\"TFrmTranAB\" title=\"进货单\">进货单</a> > <a href=\"TFrmTranAB.modify\""), page);
        assertTrue(page.contains("TAppTranDA.SelectProduct"), page);
    }
}

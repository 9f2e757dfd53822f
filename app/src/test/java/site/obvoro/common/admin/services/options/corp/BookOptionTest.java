/*
 * Checks that the arrange-area radius option is read back as last saved for the signed-in firm.
 * Saving goes through the ApiVineOptions server interface, with the option's code taken from the
 * ArrangeAreaRadius class name, and ArrangeAreaRadius.getRadius reads it back as a number.
 */
package site.obvoro.common.admin.services.options.corp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

/** A firm's option is read as last saved. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BookOptionTest {

    /**
     * Writes the option under the firm's corp number. The code is the simple class name of
     * ArrangeAreaRadius and the value is passed as text, so 3500 is saved as the string 3500.
     */
    private static void save(IHandle handle, String value) {
        CspServer.target(ApiVineOptions.class).saveOption(handle, DataRow.of("CorpNo_", SignedIn.CORP, "Code_",
                ArrangeAreaRadius.class.getSimpleName(), "Name_", "radius", "Value_", value));
    }

    @Test
    void anOptionIsReadAsLastSaved() throws Exception {
        IHandle handle = SignedIn.handle();
        save(handle, "3500");
        assertEquals(3500, ArrangeAreaRadius.getRadius(handle));

        IHandle next = SignedIn.handle(); // a new session reads past the first one's cache
        save(next, "2000");
        assertEquals(2000, ArrangeAreaRadius.getRadius(next));
    }
}

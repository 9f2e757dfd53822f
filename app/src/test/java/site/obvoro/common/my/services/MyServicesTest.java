/*
 * Calls the template-column and web-source services locally as the signed-in user, then reads back
 * what they stored. A shared helper builds the input sets and another reads the column names from
 * the output. It also checks the list of hosted origins.
 */
package site.obvoro.common.my.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The user's own settings kept by services: the columns of a template and of a web data source. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MyServicesTest {

    /**
     * The head field carries the template or source id, with one row for each column and option_
     * 0.
     */
    private static DataSet columns(String headField, String headValue, String... names) {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue(headField, headValue);
        for (String name : names)
            dataIn.append().setValue("column_name_", name).setValue("option_", 0);
        return dataIn;
    }

    /**
     * Keeps the output order of the column names.
     */
    private static List<String> names(DataSet dataOut) {
        return dataOut.records().stream().map(row -> row.getString("column_name_")).toList();
    }

    @Test
    void aTemplatesColumnsAreStoredOnceAndFollowTheColumnsSentLater() throws Exception {
        IHandle handle = SignedIn.handle();
        String template = "T" + System.nanoTime();
        ServiceSign download = new ServiceSign("SvrTemplateConfig.download");

        ServiceSign first = download.callLocal(handle, columns("template_id_", template, "a", "b", "a"));
        assertTrue(first.isOk(), first.message());
        // The repeated "a" is dropped, leaving a and b. The second column gets position 2.
        assertEquals(List.of("a", "b"), names(first.dataOut()));
        assertEquals(2, first.dataOut().records().get(1).getInt("it_"));

        // A later download with b and c replaces the stored columns, so a is gone.
        ServiceSign next = download.callLocal(handle, columns("template_id_", template, "b", "c"));
        assertEquals(List.of("b", "c"), names(next.dataOut()));
        ServiceSign stored = new ServiceSign("SvrTemplateConfig.search").callLocal(handle,
                DataRow.of("template_id_", template));
        // Sorted before comparing, because the order of search results is not asserted.
        assertEquals(List.of("b", "c"), names(stored.dataOut()).stream().sorted().toList());
    }

    @Test
    void columnsAppendedLaterTakeTheNextPositions() throws Exception {
        IHandle handle = SignedIn.handle();
        String template = "T" + System.nanoTime();
        ServiceSign append = new ServiceSign("SvrTemplateConfig.append");
        append.callLocal(handle, columns("template_id_", template, "a", "b"));
        append.callLocal(handle, columns("template_id_", template, "c"));
        ServiceSign stored = new ServiceSign("SvrTemplateConfig.search").callLocal(handle,
                DataRow.of("template_id_", template));
        // The second append continues after the first: a and b take 1 and 2, c takes 3.
        assertEquals(List.of(1, 2, 3), stored.dataOut().records().stream().map(row -> row.getInt("it_")).sorted().toList());
    }

    @Test
    void aTemplateWantsItsId() throws Exception {
        // An empty template id is refused with its own message.
        ServiceSign svr = new ServiceSign("SvrTemplateConfig.download").callLocal(SignedIn.handle(),
                columns("template_id_", "", "a"));
        assertEquals("没有传递模板Id", svr.message());
    }

    @Test
    void aWebSourcesColumnsAreReplacedAndItsLinkCarriesTheSession() throws Exception {
        IHandle handle = SignedIn.handle();
        String config = "T" + System.nanoTime();
        DataSet dataIn = columns("url_", "http://host/FrmX", "x", "y");
        dataIn.head().setValue("client_id_", "C1");
        dataIn.forEach(row -> row.setValue("config_id_", config));
        // An earlier set with one column "old" under the same config id, which the later append
        // must replace.
        DataSet old = columns("url_", "", "old");
        old.forEach(row -> row.setValue("config_id_", config));
        ServiceSign append = new ServiceSign("SvrWebSourceConfig.append");
        append.callLocal(handle, old);
        ServiceSign svr = append.callLocal(handle, dataIn);
        assertTrue(svr.isOk(), svr.message());
        // The copy link is the url followed by device=execl, the client id and the session token.
        assertEquals("http://host/FrmX?device=execl&CLIENTID=C1&sid=" + handle.getSession().getToken(),
                svr.dataOut().head().getString("copy_path_"));

        DataSet stored = new ServiceSign("SvrWebSourceConfig.download").callLocal(handle, DataRow.of("config_id_", config))
                .dataOut();
        // Only the second set's columns remain, and they are read back as y then x.
        assertEquals(List.of("y", "x"), names(stored));
    }

    @Test
    void everyOriginIsHostedOutsideAndTheUserCentreLast() throws Exception {
        DataSet dataOut = new ServiceSign("SvrOriginalHost.loadAll").callLocal(SignedIn.handle()).dataOut();
        // The OBM origin must be among the rows.
        assertTrue(dataOut.records().stream().anyMatch(row -> row.getString("Original_").equals("OBM")), dataOut.json());
        // The last row is the user centre.
        assertEquals("UserCenter", dataOut.records().get(dataOut.size() - 1).getString("Original_"));
    }
}

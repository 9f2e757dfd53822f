/*
 * Publishes a news item through TAppJournalism.append and then reads it back through the
 * ApiJournalism service. The listing comes from searchByPage and the full item from download, and
 * the corp number is passed in the head on every call. A second test checks that download refuses
 * a call that gives no item id.
 */
package site.obvoro.common.crm.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The public news service ApiJournalism, over news the firm publishes with TAppJournalism. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class NewsApiTest {

    @Test
    void publishedNewsIsListedShortenedAndReadInFull() throws Exception {
        IHandle handle = SignedIn.handle();
        String title = "N" + System.nanoTime();
        // Sixty characters are more than the listing keeps, so truncation can be seen.
        String text = "x".repeat(60);
        assertTrue(new ServiceSign("TAppJournalism.append").callLocal(handle, DataRow.of("Type_", 1, "Title_", title,
                "Value_", "<p>" + text + "</p>", "Status_", 1, "NewsUrl_", "n.png")).isOk());

        // A page size of 1000 keeps the result to a single page, so pageCount is 1.
        DataSet page = new ServiceSign("ApiJournalism.searchByPage").callLocal(handle,
                DataRow.of("CorpNo_", SignedIn.CORP, "CurrentPage_", 1, "PageSize_", 1000, "Type_", 1)).dataOut();
        assertTrue(page.locate("Title_", title), page.json());
        // The listing drops the <p> tags and keeps the first 51 characters of the text.
        assertEquals(text.substring(0, 51), page.getString("Value_"));
        assertEquals(1, page.head().getInt("pageCount"));
        // pageNow is 0 although CurrentPage_ 1 was sent.
        assertEquals(0, page.head().getInt("pageNow"));

        // The item is fetched by the UID_ of the row that locate left current.
        ServiceSign one = new ServiceSign("ApiJournalism.download").callLocal(handle,
                DataRow.of("CorpNo_", SignedIn.CORP, "UID_", page.getString("UID_")));
        // Download returns the full stored value, tags included.
        assertEquals("<p>" + text + "</p>", one.dataOut().getString("Value_"));
    }

    @Test
    void aNewsItemIsAskedForByItsId() throws Exception {
        // Only the corp is given, with no UID_.
        ServiceSign svr = new ServiceSign("ApiJournalism.download").callLocal(SignedIn.handle(),
                DataRow.of("CorpNo_", SignedIn.CORP));
        assertTrue(svr.isFail());
        assertTrue(svr.message().contains("id"), svr.message());
    }
}

package site.obvoro.common.api.huawei2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import cn.cerc.db.core.IHandle;
import site.obvoro.SignedIn;
import site.obvoro.StartApp;

/** The text check of the Huawei content service (through the program's API server): plain text passes as it is. */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ContentCheckTest {

    @Test
    void plainTextPassesAndComesBackUnchanged() throws Exception {
        IHandle handle = SignedIn.handle();
        assertTrue(TextFilterUtil.pass(handle, "今天天气很好"));
        assertEquals("今天天气很好", TextFilterUtil.filter(handle, "今天天气很好"));
    }
}

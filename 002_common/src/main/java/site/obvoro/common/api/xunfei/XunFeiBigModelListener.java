/*
 * Collects one streamed big-model answer from a WebSocket and lets a calling thread wait for it.
 * OkHttp calls onMessage for each frame, which appends the returned text pieces to a shared
 * builder. An error code, the last-result status or a connection failure each end the wait by
 * counting down a one-shot latch. The caller blocks in await, then reads result and code; the
 * latch release makes the callback's writes visible to those reads.
 */
package site.obvoro.common.api.xunfei;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.api.xunfei.speech.longtext.LongTextSpeechApi;
import site.obvoro.common.api.xunfei.util.Json;

class XunFeiBigModelListener extends WebSocketListener {

    private static final Logger log = LoggerFactory.getLogger(LongTextSpeechApi.class);

    private final CountDownLatch doneLatch;
    private final StringBuilder builder = new StringBuilder();
    /**
     * Stays -1 until a frame is parsed, so -1 after await means the wait ended in onFailure before
     * any message arrived.
     */
    private int code = -1;

    public XunFeiBigModelListener() {
        this.doneLatch = new CountDownLatch(1);
    }

    @Override
    public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
        XunFeiBigModelResp resp = Json.fromJson(text, XunFeiBigModelResp.class);
        code = resp.getHeader().getCode();
        // A non-zero header code stops the stream at once, so result() then holds only the text
        // gathered from earlier frames.
        if (code != 0) {
            log.error("发生错误，错误码为：{}，sid：{}", resp.getHeader().getCode(), resp.getHeader().getSid());
            webSocket.close(1000, "");
            doneLatch.countDown();
            return;
        }
        List<XunFeiBigModelResp.Text> textList = resp.getPayload().getChoices().getText();
        for (XunFeiBigModelResp.Text temp : textList) {
            builder.append(temp.getContent());
        }
        // Status is compared with the constant's ordinal, so the order of the
        // XunFeiBigModelResp.Status constants must match the service's numbering.
        if (resp.getHeader().getStatus() == XunFeiBigModelResp.Status.最后结果.ordinal()) {
            webSocket.close(1000, "");
            doneLatch.countDown();
        }
    }

    @Override
    public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        try {
            if (null != response) {
                int code = response.code();
                // 101 is the WebSocket upgrade status; any other status is logged as a failed
                // connection.
                if (101 != code) {
                    log.error("WebSocket连接异常");
                }
                ResponseBody body = response.body();
                if (null != body) {
                    log.error("WebSocket出现错误：{}，body：{}", code, body.string());
                }
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } finally {
            // 无论失败原因如何都要释放等待方
            doneLatch.countDown();
        }
    }

    public String result() {
        return builder.toString();
    }

    public int code() {
        return code;
    }

    /**
     * Blocks with no time limit. The latch has a count of one, so any countDown after the first
     * has no effect.
     */
    public void await() throws InterruptedException {
        doneLatch.await();
    }
}

/*
 * Screens images through a remote moderation service and signals rejection by throwing
 * DataValidateException; the methods return normally on pass or on any result other than block or
 * review, including a missing one. Stream input is read fully, Base64-encoded and handed to
 * checkImageStr, which drops any prefix up to the first comma before sending. URL input is checked
 * only on beta or master servers, and a blocked URL's stored file is deleted from MongoOSS before
 * the exception is thrown.
 */
package site.obvoro.common.utils.huawei;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Objects;

import site.obvoro.common.papi.PApiServices;
import site.obvoro.common.papi.PApiToken;

@LastModified(name = "李四", date = "2023-09-26")
public class ImageCheckUtil {

    public static void checkImage(IHandle handle, InputStream inputStream) throws ServiceExecuteException, IOException, DataValidateException {
        // Reads the whole stream into memory and does not close it; the caller still owns the
        // stream.
        String imgStr = Base64.getEncoder().encodeToString(inputStream.readAllBytes());
        checkImageStr(handle, imgStr);
    }

    /**
     * Unlike checkImageUrl, this path has no server-role check and always calls the service.
     */
    public static void checkImageStr(IHandle handle, String image) throws ServiceExecuteException, DataValidateException {
        // Only the part after the first comma is kept, for example "header,payload" becomes
        // "payload"; input without a comma is sent unchanged.
        if (image.indexOf(",") != -1) {
            image = image.substring(image.indexOf(",") + 1);
        }

        String result = PApiServices.SvrHuaweiImage.execute.callRemote(new PApiToken(handle),
                        DataRow.of("image", image))
                .getDataOutElseThrow()
                .getString("result");
        // block and review throw with different messages so the user can tell a rejection from a
        // pending manual check.
        if (Objects.equals(result, SuggestionEnum.block.name()))
            throw new DataValidateException("该图片可能包含敏感信息");
        if (Objects.equals(result, SuggestionEnum.review.name()))
            throw new DataValidateException("该图片需要通过人工审核");

    }

    public static void checkImageUrl(IHandle handle, String url) throws ServiceExecuteException, DataValidateException {
        // 如果此服务器是子服务器则跳过
        if (!ServerConfig.isServerBeta() && !ServerConfig.isServerMaster()) {
            return;
        }
        String result = PApiServices.SvrHuaweiImage.execute.callRemote(new PApiToken(handle),
                        DataRow.of("url", url))
                .getDataOutElseThrow()
                .getString("result");
        if (Objects.equals(result, SuggestionEnum.block.name())) {
            // The file is deleted before throwing, so it is already gone when the caller sees the
            // exception.
            MongoOSS.delete(url);
            throw new DataValidateException("该图片可能包含敏感信息");
        }
        if (Objects.equals(result, SuggestionEnum.review.name())) throw new DataValidateException("该图片需要进一步人工审核");
    }
}

/*
 * Sends images to a remote image review service and turns its verdict into exceptions. A result of
 * block or review throws DataValidateException, while pass or any other result returns normally.
 * Images can arrive as a stream, which is Base64-encoded here, as a Base64 string, or as a URL.
 * Only the URL path skips review on servers that are neither beta nor master, and only that path
 * deletes the stored object on block.
 */
package site.obvoro.common.api.huawei2;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.DataValidateException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Objects;

import site.obvoro.common.sign.PApiServices;
import site.obvoro.common.sign.PApiToken;

@LastModified(name = "李四", date = "2023-09-26")
public class ImageCheckUtil {
    public static void checkImage(IHandle handle, InputStream inputStream) throws ServiceExecuteException, IOException, DataValidateException {
        // The whole stream is read into memory before encoding, and it is not closed here.
        String image = Base64.getEncoder().encodeToString(inputStream.readAllBytes());
        checkImageStr(handle, image);
    }

    public static void checkImageStr(IHandle handle, String image) throws ServiceExecuteException, DataValidateException {
        // Strips a data-URI style prefix, so "data:image/png;base64,AAAA" becomes "AAAA".
        // Everything after the first comma is kept.
        if(image.indexOf(",") != -1)
            image = image.substring(image.indexOf(",") + 1);
        DataSet dataRow = PApiServices.SvrHuaweiImage.execute.callRemote(new PApiToken(handle),
                DataRow.of("image", image)
        ).elseThrow();
        String result = dataRow.getString("result");
        if(Objects.equals(result, SuggestionEnum.block.name())) {
            throw new DataValidateException(Lang.as("该图片可能包含敏感信息"));
        } else if(Objects.equals(result, SuggestionEnum.review.name())) {
            // The review message here differs in wording from the one in checkImageUrl.
            throw new DataValidateException(Lang.as("该图片需要通过人工审核"));
        }
    }

    public static void checkImageUrl(IHandle handle, String url)
            throws ServiceExecuteException, DataValidateException {
        ServerConfig serverConfig = SpringBean.get(ServerConfig.class);
        // Unlike checkImageStr, review is skipped entirely on servers that are neither beta nor
        // master.
        if (!serverConfig.isServerBeta() && !serverConfig.isServerMaster()) {
            return;
        }
        DataSet dataRow = PApiServices.SvrHuaweiImage.execute.callRemote(new PApiToken(handle),
                DataRow.of("url", url)
        ).elseThrow();
        String result = dataRow.getString("result");
        if(Objects.equals(result, SuggestionEnum.block.name())) {
            // 存在违规图片的情况下需要删除
            MongoOSS.delete(url);
            // The stored file is already gone when this exception reaches the caller.
            throw new DataValidateException(Lang.as("该图片可能包含敏感信息"));
        } else if(Objects.equals(result, SuggestionEnum.review.name())) {
            throw new DataValidateException(Lang.as("该图片需要进一步人工审核"));
        }
    }
}

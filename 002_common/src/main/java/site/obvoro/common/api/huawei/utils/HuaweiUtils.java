/*
 * Turns Huawei Cloud SDK exceptions into readable error text. Each handler looks the error up in a
 * table held by HuaweiApiConfig and falls back to the SDK's own message. The API handler keys on
 * error code plus HTTP status and logs the text. The OCR handler keys on error code alone and only
 * returns the text. The IVS handler logs the text and then throws a DataQueryException.
 */
package site.obvoro.common.api.huawei.utils;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.DataQueryException;

import com.huaweicloud.sdk.core.exception.ClientRequestException;
import com.huaweicloud.sdk.core.exception.ServiceResponseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.api.huawei.config.HuaweiApiConfig;

/**
 * 华为接口异常的错误信息处理类
 **/
@LastModified(name = "张三", date = "2023-10-13")
public class HuaweiUtils {
    private static final Logger log = LoggerFactory.getLogger(HuaweiUtils.class);

    public static String handleApiException(ClientRequestException e) {
        // The key joins the error code and HTTP status with a dash, so code ABC with status 400
        // gives "ABC-400". When the key is known, the mapped text is placed above the SDK message.
        String statusErrorCode = String.join("-", e.getErrorCode(), e.getHttpStatusCode() + "");
        String errorMsg = "";
        if (HuaweiApiConfig.APIErrorInfo.containsKey(statusErrorCode)) {
            errorMsg = HuaweiApiConfig.APIErrorInfo.get(statusErrorCode) + "\n" + e.getErrorMsg();
        } else {
            errorMsg = e.getErrorMsg();
        }
        log.error(errorMsg);
        return errorMsg;
    }

    public static String handleOcrException(ServiceResponseException e) {
        String errorMsg = "";
        if (HuaweiApiConfig.OCRErrorInfo.containsKey(e.getErrorCode())) {
            // Unlike the other handlers, a known code replaces the SDK message instead of
            // prefixing it, and nothing is logged.
            errorMsg = HuaweiApiConfig.OCRErrorInfo.get(e.getErrorCode());
        } else {
            errorMsg = e.getErrorMsg();
        }
        return errorMsg;
    }

    public static void handleIVSException(ServiceResponseException e) throws DataQueryException {
        String errorMsg = "";
        if (HuaweiApiConfig.IVSErrorInfo.containsKey(e.getErrorCode())) {
            errorMsg = HuaweiApiConfig.IVSErrorInfo.get(e.getErrorCode()) + "\n" + e.getErrorMsg();
        } else {
            errorMsg = e.getErrorMsg();
        }
        log.error(errorMsg);
        // This handler always throws, so callers never continue past it.
        throw new DataQueryException(errorMsg);
    }

}

/*
 * Turns Huawei Cloud SDK exceptions into DataQueryException. Each handler looks up a message in a
 * static map on HuaweiApiConfig and falls back to the SDK's own message when no entry matches.
 * Every handler throws, so none returns normally. The API and IVS handlers put the SDK message on
 * a line after the mapped text and log the result; the OCR handler uses the mapped text alone and
 * does not log.
 */
package site.obvoro.common.huawei.utils;

import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;

import com.huaweicloud.sdk.core.exception.ClientRequestException;
import com.huaweicloud.sdk.core.exception.ServiceResponseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.huawei.config.HuaweiApiConfig;

/**
 * 华为云接口异常处理工具类
 */
@LastModified(name = "王五", date = "2023-10-13")
public class HuaweiUtils {

    private static final Logger log = LoggerFactory.getLogger(HuaweiUtils.class);

    /**
     * 处理客户端请求异常，按错误码与HTTP状态码查找提示信息
     *
     * @param e 请求时遇到的异常
     */
    public static void handleAPIException(ClientRequestException e) throws DataQueryException {
        // The key joins the error code and the HTTP status with a hyphen, so code X with status
        // 401 gives "X-401". The "" + turns the int into a string.
        String statusErrorCode = String.join("-", e.getErrorCode(), "" + e.getHttpStatusCode());
        String errorMsg = "";
        if (HuaweiApiConfig.APIErrorInfo.containsKey(statusErrorCode)) {
            errorMsg = HuaweiApiConfig.APIErrorInfo.get(statusErrorCode) + "\n" + e.getErrorMsg();
        } else {
            errorMsg = e.getErrorMsg();
        }
        log.error(errorMsg);
        throw new DataQueryException(errorMsg);
    }


    /**
     * OCR接口异常处理
     *
     * @param e 执行过程中遇到的异常
     */
    public static void handleOCRException(ServiceResponseException e) throws DataQueryException {
        String errorMsg = "";
        // The key is the error code alone, unlike the API handler, and a mapped message replaces
        // the SDK text instead of preceding it.
        if (HuaweiApiConfig.OCRErrorInfo.containsKey(e.getErrorCode())) {
            errorMsg = HuaweiApiConfig.OCRErrorInfo.get(e.getErrorCode());
        } else {
            errorMsg = e.getErrorMsg();
        }
        throw new DataQueryException(errorMsg);
    }

    /**
     * Does the same lookup as the OCR handler but against the IVS map, keeps the SDK message on a
     * second line, and logs before throwing.
     */
    public static void handleIVSException(ServiceResponseException e) throws DataQueryException {
        String errorMsg = "";
        if (HuaweiApiConfig.IVSErrorInfo.containsKey(e.getErrorCode())) {
            errorMsg = HuaweiApiConfig.IVSErrorInfo.get(e.getErrorCode()) + "\n" + e.getErrorMsg();
        } else {
            errorMsg = e.getErrorMsg();
        }
        log.error(errorMsg);
        throw new DataQueryException(errorMsg);
    }

}

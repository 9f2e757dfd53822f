/*
 * Builds the starting request for the big-model chat socket. A JSON template is filled with the
 * configured app id as app_id and config.createRequestId() as uid, then parsed into
 * XunFeiBigModelReq.
 */
package site.obvoro.common.api.xunfei;

import site.obvoro.common.api.xunfei.util.Json;
import site.obvoro.common.my.config.XunFeiConfig;

class RequestDataTool {

    static XunFeiBigModelReq getReq(XunFeiConfig config) {
        String req = String.format("""
                {
                     "header": {
                         "app_id": "%s",
                         "uid": "%s"
                     },
                     "parameter": {
                         "chat": {
                             "domain": "general",
                             "temperature": 0.5,
                             "max_tokens": 2048
                         }
                     },
                     "payload": {
                         "message": {
                             "text": []
                         }
                     }
                 }""", config.appId(), config.createRequestId());
        // The payload text array starts empty, so the caller must add the conversation messages to
        // the returned object before sending it. The chat settings are fixed by the template.
        return Json.fromJson(req, XunFeiBigModelReq.class);
    }

}

/*
 * Holds the two endpoint URLs and builds the long-text synthesis request bodies. Each builder
 * fills a JSON template from XunFeiConfig and parses it into CreateTaskReq or QueryTaskReq.
 */
package site.obvoro.common.api.xunfei.speech.longtext;

import site.obvoro.common.api.xunfei.util.Json;
import site.obvoro.common.my.config.XunFeiConfig;

class RequestDataTool {
    private final static String CREATE_URL = "https://api-dx.xf-yun.com/v1/private/dts_create";
    private final static String QUERY_URL = "https://api-dx.xf-yun.com/v1/private/dts_query";

    static String getCreateUrl() {
        return CREATE_URL;
    }

    static String getQueryUrl() {
        return QUERY_URL;
    }

    /**
     * app_id, request_id and the voice name vcn come from the config, while the synthesis and
     * audio settings are fixed in the template. callback_url and the text "xxx" are placeholders
     * that LongTextSpeechApi.submitTask overwrites. A request sent without that step carries the
     * placeholder text.
     */
    static CreateTaskReq getCreateRequest(XunFeiConfig config) {
        String req = String.format("""
                {
                    "header": {
                        "app_id": "%s",
                        "callback_url": "",
                        "request_id": "%s"
                    },
                    "parameter": {
                        "dts": {
                            "vcn": "%s",
                            "speed": 50,
                            "volume": 50,
                            "pitch": 50,
                            "bgs": 0,
                            "reg": 0,
                            "rdn": 0,
                            "rhy": 0,
                            "scn": 0,
                            "pybuf": {
                                "encoding": "utf8",
                                "compress": "raw",
                                "format": "plain"
                            },
                            "audio": {
                                "encoding": "lame",
                                "sample_rate": 16000,
                                "channels": 1,
                                "bit_depth": 16
                            }
                        }
                    },
                    "payload": {
                        "text": {
                            "encoding": "utf8",
                            "compress": "raw",
                            "format": "plain",
                            "text": "xxx"
                        }
                    }
                }""", config.appId(), config.createRequestId(), config.voiceName());
        return Json.fromJson(req, CreateTaskReq.class);
    }

    /**
     * Only app_id is filled here. task_id "xxx" is a placeholder that awaitDone replaces with the
     * submitted task id before any query is sent.
     */
    static QueryTaskReq getQueryRequest(XunFeiConfig config) {
        String req = String.format("""
                {
                    "header": {
                        "app_id": "%s",
                        "task_id": "xxx"
                    }
                }
                """, config.appId());
        return Json.fromJson(req, QueryTaskReq.class);
    }

}

// Stand-in for the outside Xunfei (iFlytek) speech services that this program calls; answers on /xunfei-stand-in/.
package site.obvoro.outside;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import site.obvoro.csp.server.StandInServers;

// The settings outside.url.<host> send the code's fixed Xunfei addresses here (the path is kept after the prefix):
//   api-dx.xf-yun.com          -> /xunfei-stand-in/tts   long-text speech synthesis: /v1/private/dts_create, dts_query
//   upload-ost-api.xfyun.cn    -> /xunfei-stand-in/file  file service: /file/upload, /file/mpupload/{init,upload,complete}
//   ost-api.xfyun.cn           -> /xunfei-stand-in/ost   speed transcription: /v2/ost/pro_create, /v2/ost/query
// The one account known here is the settings' xunfei.app.id / xunfei.api.key / xunfei.api.secret (made on this machine).
// Each call is checked as the service does: the HmacSHA256 signature of host, date and request line (plus the body's
// SHA-256 digest for the file and transcription calls) with the api secret, a date within 5 minutes, the api key and
// the app id. Tasks are kept in outside_stand_in_record (service "xunfei"); a task is still processing at its first
// query and done at the next.
// The audio of a synthesis task is the task's text spoken by Debian's espeak-ng (voice cmn, WAV). Nothing here
// recognizes speech: the text of a transcription task is a fixed sentence saying it is the stand-in's, no real result.
// A text over 100,000 characters makes a synthesis task that fails (task_status 2, dispatch failed). Multipart uploads
// are checked by signature and digest header, not by recomputing the digest over the parsed parts.
@RestController
public class XunfeiStandIn {
    static final String SERVICE = "xunfei";
    static final String TRANSCRIPT = "（讯飞极速转写的本机替身：这不是音频的真实转写）";
    private static final int MAX_TEXT = 100000;
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private final Gson gson = new Gson();

    // ---- long-text speech synthesis (signature in the query: host, date, authorization = base64 of the fields)

    @PostMapping(path = "/xunfei-stand-in/tts/v1/private/dts_create", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> dtsCreate(HttpServletRequest request, @RequestBody(required = false) String body) {
        ResponseEntity<String> refused = checkQuerySigned(request);
        if (refused != null)
            return refused;
        JsonObject req = parse(body);
        String appId = string(req, "header", "app_id");
        if (!appId.equals(setting("xunfei.app.id")))
            return ttsAnswer(10313, "invalid app_id", null, 0, null);
        String text;
        try {
            text = new String(Base64.getDecoder().decode(string(req, "payload", "text", "text")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return ttsAnswer(10163, "text is not base64", null, 0, null);
        }
        if (text.isEmpty())
            return ttsAnswer(10160, "text is empty", null, 0, null);
        String taskId = OutsideRecords.newKey();
        OutsideRecords.add(SERVICE, "dts", taskId, text.length() > MAX_TEXT ? "2" : "1", text);
        return ttsAnswer(0, "success", taskId, 0, null);
    }

    @PostMapping(path = "/xunfei-stand-in/tts/v1/private/dts_query", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> dtsQuery(HttpServletRequest request, @RequestBody(required = false) String body) {
        ResponseEntity<String> refused = checkQuerySigned(request);
        if (refused != null)
            return refused;
        JsonObject req = parse(body);
        if (!string(req, "header", "app_id").equals(setting("xunfei.app.id")))
            return ttsAnswer(10313, "invalid app_id", null, 0, null);
        String taskId = string(req, "header", "task_id");
        String state = OutsideRecords.state(SERVICE, "dts", taskId);
        if (state == null)
            return ttsAnswer(10106, "task not found", taskId, 0, null);
        if (state.equals("1")) {
            OutsideRecords.setState(SERVICE, "dts", taskId, "5");
            return ttsAnswer(0, "success", taskId, 4, null);
        }
        String audio = state.equals("5") ? base(request) + "/xunfei-stand-in/tts/audio/" + taskId + ".wav" : null;
        return ttsAnswer(0, "success", taskId, Integer.parseInt(state), audio);
    }

    // the synthesized audio: the task's text spoken by espeak-ng (Mandarin voice), WAV
    @GetMapping(path = "/xunfei-stand-in/tts/audio/{taskId}.wav")
    public ResponseEntity<byte[]> audio(@PathVariable String taskId) throws Exception {
        if (!"5".equals(OutsideRecords.state(SERVICE, "dts", taskId)))
            return ResponseEntity.notFound().build();
        return ResponseEntity.ok().header("Content-Type", "audio/wav")
                .body(speak(OutsideRecords.data(SERVICE, "dts", taskId)));
    }

    private ResponseEntity<String> ttsAnswer(int code, String message, String taskId, int status, String audioUrl) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("code", code);
        header.put("message", message);
        header.put("sid", "dts" + OutsideRecords.newKey().substring(0, 16));
        if (taskId != null)
            header.put("task_id", taskId);
        if (status > 0)
            header.put("task_status", String.valueOf(status));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("header", header);
        if (audioUrl != null) {
            Map<String, Object> audio = new LinkedHashMap<>();
            audio.put("encoding", "wav");
            audio.put("audio", Base64.getEncoder().encodeToString(audioUrl.getBytes(StandardCharsets.UTF_8)));
            answer.put("payload", Map.of("audio", audio));
        }
        return ResponseEntity.ok(gson.toJson(answer));
    }

    // ---- file service (signature in the headers host, date, digest, authorization)

    @PostMapping(path = "/xunfei-stand-in/file/file/upload", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> upload(HttpServletRequest request, @RequestParam(name = "app_id", required = false) String appId,
            @RequestParam(name = "file_name", required = false) String fileName,
            @RequestParam(name = "data", required = false) MultipartFile data) throws Exception {
        ResponseEntity<String> refused = checkHeaderSigned(request, null, appId);
        if (refused != null)
            return refused;
        if (data == null || data.isEmpty())
            return answer(10160, "file data is empty", null);
        return answer(0, "success", Map.of("url", keepFile(request, fileName, data.getBytes())));
    }

    @PostMapping(path = "/xunfei-stand-in/file/file/mpupload/init", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> mpInit(HttpServletRequest request, @RequestBody(required = false) byte[] body) {
        JsonObject req = parse(body == null ? "" : new String(body, StandardCharsets.UTF_8));
        ResponseEntity<String> refused = checkHeaderSigned(request, body, string(req, "app_id"));
        if (refused != null)
            return refused;
        String uploadId = OutsideRecords.newKey();
        OutsideRecords.add(SERVICE, "mpupload", uploadId, "0", "");
        return answer(0, "success", Map.of("upload_id", uploadId));
    }

    @PostMapping(path = "/xunfei-stand-in/file/file/mpupload/upload", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> mpUpload(HttpServletRequest request, @RequestParam(name = "app_id", required = false) String appId,
            @RequestParam(name = "upload_id", required = false) String uploadId,
            @RequestParam(name = "data", required = false) MultipartFile data) throws Exception {
        ResponseEntity<String> refused = checkHeaderSigned(request, null, appId);
        if (refused != null)
            return refused;
        String size = OutsideRecords.state(SERVICE, "mpupload", uploadId == null ? "" : uploadId);
        if (size == null)
            return answer(10106, "upload_id not found", null);
        // Only the running byte count of the parts is kept in the record's state, and the part's
        // bytes are dropped, whereas the real file service keeps each part so that complete can
        // join them into one file.
        OutsideRecords.setState(SERVICE, "mpupload", uploadId, String.valueOf(Long.parseLong(size) + data.getSize()));
        return answer(0, "success", null);
    }

    @PostMapping(path = "/xunfei-stand-in/file/file/mpupload/complete", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> mpComplete(HttpServletRequest request, @RequestBody(required = false) byte[] body) {
        JsonObject req = parse(body == null ? "" : new String(body, StandardCharsets.UTF_8));
        ResponseEntity<String> refused = checkHeaderSigned(request, body, string(req, "app_id"));
        if (refused != null)
            return refused;
        String uploadId = string(req, "upload_id");
        String size = OutsideRecords.state(SERVICE, "mpupload", uploadId);
        if (size == null)
            return answer(10106, "upload_id not found", null);
        String fileId = OutsideRecords.newKey();
        // The finished file's record holds only a made-up name and the summed part size, with no
        // content, unlike the real service, where the returned URL points to the joined file.
        OutsideRecords.add(SERVICE, "file", fileId, "kept", gson.toJson(Map.of("name", "parts of " + uploadId, "size", size)));
        return answer(0, "success", Map.of("url", base(request) + "/xunfei-stand-in/file/files/" + fileId));
    }

    // ---- speed transcription

    @PostMapping(path = "/xunfei-stand-in/ost/v2/ost/pro_create", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> proCreate(HttpServletRequest request, @RequestBody(required = false) byte[] body) {
        JsonObject req = parse(body == null ? "" : new String(body, StandardCharsets.UTF_8));
        ResponseEntity<String> refused = checkHeaderSigned(request, body, string(req, "common", "app_id"));
        if (refused != null)
            return refused;
        String url = string(req, "data", "audio_url");
        String fileId = url.substring(url.lastIndexOf('/') + 1);
        if (!url.contains("/xunfei-stand-in/file/files/") || OutsideRecords.state(SERVICE, "file", fileId) == null)
            return answer(20304, "audio_url is not a file uploaded to the file service", null);
        String taskId = OutsideRecords.newKey();
        OutsideRecords.add(SERVICE, "ost", taskId, "2", fileId);
        return answer(0, "success", Map.of("task_id", taskId));
    }

    @PostMapping(path = "/xunfei-stand-in/ost/v2/ost/query", produces = "application/json;charset=utf-8")
    public ResponseEntity<String> proQuery(HttpServletRequest request, @RequestBody(required = false) byte[] body) {
        JsonObject req = parse(body == null ? "" : new String(body, StandardCharsets.UTF_8));
        ResponseEntity<String> refused = checkHeaderSigned(request, body, string(req, "common", "app_id"));
        if (refused != null)
            return refused;
        String taskId = string(req, "business", "task_id");
        String state = OutsideRecords.state(SERVICE, "ost", taskId);
        if (state == null)
            return answer(20306, "task not found", null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("task_id", taskId);
        data.put("task_type", "pro_ost_ed");
        data.put("task_status", Integer.parseInt(state));
        if (state.equals("2"))
            OutsideRecords.setState(SERVICE, "ost", taskId, "3");
        else
            data.put("result", Map.of("text", TRANSCRIPT, "stand_in", true));
        return answer(0, "success", data);
    }

    private ResponseEntity<String> answer(int code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("sid", "ost" + OutsideRecords.newKey().substring(0, 16));
        if (data != null)
            answer.put("data", data);
        return ResponseEntity.ok(gson.toJson(answer));
    }

    /**
     * The upload's bytes are not stored: only the name, length and Base64 SHA-256 go into the
     * record, whereas the real file service keeps the file behind the URL it returns.
     */
    private String keepFile(HttpServletRequest request, String fileName, byte[] content) throws Exception {
        String fileId = OutsideRecords.newKey();
        String sha = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(content));
        OutsideRecords.add(SERVICE, "file", fileId, "kept",
                gson.toJson(Map.of("name", fileName == null ? "" : fileName, "size", content.length, "sha256", sha)));
        return base(request) + "/xunfei-stand-in/file/files/" + fileId;
    }

    // ---- signatures

    // long-text synthesis: the query carries host, date and authorization (base64 of api_key, algorithm, headers, signature)
    private ResponseEntity<String> checkQuerySigned(HttpServletRequest request) {
        String host = nvl(request.getParameter("host"));
        String date = nvl(request.getParameter("date"));
        String authorization;
        try {
            authorization = new String(Base64.getDecoder().decode(nvl(request.getParameter("authorization"))),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return refuse(HttpStatus.UNAUTHORIZED, "Unauthorized");
        }
        String origin = String.format("host: %s\ndate: %s\nPOST %s HTTP/1.1", host, date, signedPath(request));
        return checkSignature(authorization, date, origin);
    }

    // file service and transcription: headers host, date, digest (SHA-256 of the body) and authorization
    private ResponseEntity<String> checkHeaderSigned(HttpServletRequest request, byte[] body, String appId) {
        String date = nvl(request.getHeader("date"));
        String digest = nvl(request.getHeader("digest"));
        try {
            if (body != null && !digest.equals("SHA-256="
                    + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(body))))
                return refuse(HttpStatus.UNAUTHORIZED, "HMAC digest does not match");
        } catch (Exception e) {
            return refuse(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage());
        }
        String origin = String.format("host: %s\ndate: %s\nPOST %s HTTP/1.1\ndigest: %s", nvl(request.getHeader("host")),
                date, signedPath(request), digest);
        ResponseEntity<String> refused = checkSignature(nvl(request.getHeader("authorization")), date, origin);
        if (refused == null && !nvl(appId).equals(setting("xunfei.app.id")))
            return answer(10313, "invalid app_id", null);
        return refused;
    }

    private ResponseEntity<String> checkSignature(String authorization, String date, String origin) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(authorization);
        while (m.find())
            fields.put(m.group(1), m.group(2));
        if (!setting("xunfei.api.key").equals(fields.getOrDefault("api_key", "")) || setting("xunfei.api.key").isEmpty())
            return refuse(HttpStatus.UNAUTHORIZED, "Invalid authentication credentials");
        try {
            ZonedDateTime sent = ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME);
            if (Duration.between(sent, ZonedDateTime.now()).abs().toSeconds() > 300)
                return refuse(HttpStatus.UNAUTHORIZED, "HMAC signature cannot be verified, the date is not within 5 minutes");
        } catch (RuntimeException e) {
            return refuse(HttpStatus.UNAUTHORIZED, "HMAC signature cannot be verified, a valid date is required");
        }
        if (!hmac(setting("xunfei.api.secret"), origin).equals(fields.getOrDefault("signature", "")))
            return refuse(HttpStatus.UNAUTHORIZED, "HMAC signature does not match");
        return null;
    }

    // the path the client signed: the request's path less /xunfei-stand-in/<service>
    private static String signedPath(HttpServletRequest request) {
        String path = request.getRequestURI().substring(request.getContextPath().length());
        int at = path.indexOf('/', "/xunfei-stand-in/".length());
        return at < 0 ? "/" : path.substring(at);
    }

    private ResponseEntity<String> refuse(HttpStatus status, String message) {
        return ResponseEntity.status(status).header("Content-Type", "application/json;charset=utf-8")
                .body(gson.toJson(Map.of("message", message)));
    }

    private static String hmac(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    // espeak-ng reads the text from its input and writes the WAV file
    private static byte[] speak(String text) throws Exception {
        Path wav = Files.createTempFile("xunfei-dts", ".wav");
        try {
            Process process = new ProcessBuilder("espeak-ng", "-v", "cmn", "--stdin", "-w", wav.toString())
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (var input = process.getOutputStream()) {
                input.write(text.getBytes(StandardCharsets.UTF_8));
            }
            if (process.waitFor() != 0)
                throw new IllegalStateException("espeak-ng failed with exit code " + process.exitValue());
            return Files.readAllBytes(wav);
        } finally {
            Files.deleteIfExists(wav);
        }
    }

    // this program's own address as the client reached it (the stand-in is served by this program)
    private static String base(HttpServletRequest request) {
        String addr = request.getLocalAddr();
        return "http://" + (addr.contains(":") ? "[" + addr + "]" : addr) + ":" + request.getLocalPort();
    }

    private static String setting(String key) {
        return StandInServers.setting(key, "");
    }

    private static JsonObject parse(String body) {
        try {
            return JsonParser.parseString(body == null ? "" : body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    // the string at the path of names, or "" when any step is missing
    private static String string(JsonObject json, String... path) {
        JsonObject node = json;
        for (int i = 0; i < path.length - 1; i++) {
            if (node == null || !node.has(path[i]) || !node.get(path[i]).isJsonObject())
                return "";
            node = node.getAsJsonObject(path[i]);
        }
        String last = path[path.length - 1];
        return node == null || !node.has(last) || node.get(last).isJsonNull() ? "" : node.get(last).getAsString();
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }
}

package site.obvoro.common.api.xunfei.transcription.speed;

/**
 * Written from SpeedTranscriptionApi: the requests of the XunFei file service (upload-ost-api) that takes the
 * audio before a speed transcription: one upload of a small file, or init / part upload / complete of a large one.
 */
public class FileReq {

    /** A whole file in one request. */
    public record Upload(String appId, String fileName, String requestId, byte[] data) {
    }

    /** Starts a multipart upload; the answer gives its upload_id. */
    public record Init(String requestId, String appId) {
    }

    /** One part (slice_id from 1) of a multipart upload. */
    public record PartUpload(String requestId, String appId, String uploadId, int sliceId, byte[] data) {
    }

    /** Ends a multipart upload; the answer gives the file's url. */
    public record Complete(String requestId, String appId, String uploadId) {
    }
}

// Stand-in for site.obvoro.u9.entity.dto.U9CodeNameDTO of the client of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.entity.dto;

// The request data sent as JSON to U9.
public class U9CodeNameDTO {
    private String code;

    public U9CodeNameDTO(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

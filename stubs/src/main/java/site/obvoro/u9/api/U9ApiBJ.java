// Stand-in for site.obvoro.u9.api.U9ApiBJ, a document interface of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.api;

import site.obvoro.u9.entity.result.U9Result;

// Each method posts its JSON text to U9 (see U9Api) and hands back U9's answer.
public interface U9ApiBJ {
    U9Result Create(String json);
}

// Stand-in for site.obvoro.u9.api.U9ApiAL, a document interface of the outside U9 ERP, written from this program's callers.
package site.obvoro.u9.api;

import site.obvoro.u9.entity.result.U9Result;

// Each method posts its JSON text to U9 (see U9Api) and hands back U9's answer.
public interface U9ApiAL {
    U9Result Approve(String json);

    U9Result Create(String json);

    U9Result Delete(String json);

    U9Result Submit(String json);

    U9Result UnApprove(String json);
}

/*
 * Runs a visually designed service layout as a callable service and serves the pages used to
 * design it. `execute` checks an optional permission code and builds a `VuiCanvas` over this
 * environment. It feeds the canvas the request, handle, a result `JsonPage`, the head input and a
 * shared exception collector, then returns the `DataSet` the components left in that page. The
 * four field-list methods each build a fresh canvas and read the entity fields exposed by its
 * input or output components. `setPermission` has to be called before `execute` for the check to
 * apply, and `setSession` swaps the handle that `getSession` reads from.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.EntityServiceField;
import cn.cerc.mis.core.IEntityServiceFields;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.OperatorData;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.SecurityStopException;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.page.VuiCanvas;
import cn.cerc.ui.ssr.page.VuiEnvironment;
import cn.cerc.ui.ssr.service.ISupportService;
import cn.cerc.ui.ssr.service.ISupportServiceField;
import cn.cerc.ui.ssr.service.ServiceExceptionHandler;
import cn.cerc.ui.ssr.service.VuiAbstractServiceBodyIn;
import cn.cerc.ui.ssr.service.VuiAbstractServiceHeadIn;
import cn.cerc.ui.ssr.service.VuiOutputField;
import cn.cerc.ui.ssr.service.VuiServiceBodyOut;
import cn.cerc.ui.ssr.service.VuiServiceHeadOut;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;

@Component
@Scope("prototype")
public class VuiServiceEnvironment extends VuiEnvironment implements IService, IEntityServiceFields, IHandle {
    /**
     * One collector per instance; it goes to the canvas with code 901 and is checked right after
     * `ready()`, so component failures are reported after the layout runs instead of mid-run.
     */
    private ServiceExceptionHandler exceptionHandler = new ServiceExceptionHandler();
    /**
     * Null or empty means `execute` performs no permission check.
     */
    private String permission;

    public VuiServiceEnvironment(AbstractForm form) {
        super();
        this.form(form);
    }

    public VuiServiceEnvironment() {
        super();
    }

    @Override
    public DataSet execute(IHandle handle, DataSet headIn) throws Exception {
        // The inner check runs only for a non-empty code. A refusal throws
        // `PassportCheckException` whose message carries the access-disabled text, this page code
        // and the missing permission code.
        if (!Utils.isEmpty(permission))
            if (!SecurityPolice.check(handle, new OperatorData(permission))) {
                throw new PassportCheckException(String.format("%s [%s] 您未授权此权限代码：%s", SecurityStopException.getAccessDisabled(), this.getPageCode(), permission));
            }

        // Created with no form; the components place their result into it, and it is read back
        // after `ready()`.
        JsonPage jsonPage = new JsonPage(null);

        VuiCanvas canvas = new VuiCanvas(this);
        // All inputs (request, handle, result page, head input, exception collector) are handed
        // over before `ready()`, so the components already hold them when the layout runs.
        canvas.sendMessage(canvas, 1, handle.getRequest(), null);
        canvas.sendMessage(canvas, 3, handle, null);
        canvas.sendMessage(canvas, 4, jsonPage, null);
        canvas.sendMessage(canvas, 5, null, null);
        canvas.sendMessage(canvas, 900, headIn, null);
        canvas.sendMessage(canvas, 901, exceptionHandler, null);
        canvas.ready();
        // Any exception gathered during `ready()` is rethrown here, so the caller never receives a
        // partial result.
        if (exceptionHandler.existException())
            exceptionHandler.throwsException();
        // No data yields an empty `DataSet` marked as error. Otherwise the page data is cast to
        // `DataSet` and marked ok, so components must store a `DataSet` there.
        if (jsonPage.getData() == null)
            return new DataSet().setError();
        else
            return ((DataSet) jsonPage.getData()).setOk();
    }

    @Override
    protected String device() {
        return "";
    }

    @Override
    protected JsonPage getRuntimePage() {
        // A plain page request gets a JSON message saying the call mode is wrong; the service is
        // meant to run through `execute`.
        return new JsonPage(form).put("message", "错误的调用方式");
    }

    @Override
    protected IPage getDesignPage() {
        UICustomPage page = new UICustomPage(form);

        // `storage` is normalised to an empty string when missing, while `operationUrl` is passed
        // to the editor as received and may be null.
        String storage = handle.getRequest().getParameter("storage");
        String operationUrl = handle.getRequest().getParameter("operationUrl");
        var react = new UIVersionReact(page.getContent(), "fullContent");
        // The script hides the stretch area and toolbar, then on a zero-delay timeout pads the
        // article left and turns off its overflow.
        page.addScriptCode(html -> html.println("$('.stretch').hide();" //
                + "hideToolBar();" //
                + "setTimeout(()=> {" //
                + "$('article').css({" //
                + "'padding': '0 0 0 50px'," //
                + "'overflow': 'hidden'" //
                + "})});"));
        react.addReact(AuiConfig.VisualCustom, DataRow.of("storage", (Utils.isEmpty(storage) ? "" : storage),"operationUrl",operationUrl));
        
        return page;
    }

    @Override
    public String getSampleData(String pageCode) {
        // A stored layout for the page code takes precedence; the template below is only the
        // fallback. With page code `FrmA`, the `${pageCode}` placeholder makes the root id `FrmA`.
        String json = this.loadFile(VuiServiceEnvironment.class, pageCode);
        if (!Utils.isEmpty(json))
            return json;

        //@formatter:off
        var block = new SsrBlock("""
                {
                    "title": "查询服务",
                    "readme": "（页面描述）",
                    "class": "VisualContainer",
                    "id": "${pageCode}",
                    "container": "true",
                    "visual": "true",
                    "components": [
                        {
                            "class": "VuiSearchService",
                            "id": "search1",
                            "binder": "entityQuery1",
                            "container": true,
                            "visual": true,
                            "components": [
                                {
                                    "class": "VuiEntityQuery",
                                    "id": "entityQuery1",
                                    "v_style": "",
                                    "joinMaster": "",
                                    "masterField": "",
                                    "container": true,
                                    "visual": true,
                                    "components": [
                                        {
                                            "class": "VuiSearchHeadIn",
                                            "id": "VuiSearchHeadIn1",
                                            "v_style": "",
                                            "container": true,
                                            "visual": true
                                        },
                                        {
                                            "class": "VuiServiceBodyOut",
                                            "id": "VuiServiceBodyOut1",
                                            "v_style": "",
                                            "container": true,
                                            "visual": true
                                        }
                                    ]
                                }
                            ]
                        }
                    ]
                }""".strip());
        //@formatter:on
        return block.toMap("pageCode", pageCode).strict(false).html();
    }

    @Override
    protected String table() {
        return "visual-service";
    }

    @Override
    public Class<?> getSupportClass() {
        return ISupportService.class;
    }

    @Override
    protected String corpNo() {
        return "000000";
    }

    @Override
    public List<EntityServiceField> getHeadInFields() {
        // Only message 5 is sent here; no request or head input is needed just to list fields.
        var canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 5, null, null);
        var result = new ArrayList<EntityServiceField>();
        canvas.getMembers().forEach((id, obj) -> {
            // A head-in component contributes each entity field whose name appears in its own
            // field list. Entity fields {code, name, qty} with listed fields {code, qty} give two
            // entries. Entries follow the entity field set's iteration order.
            if (obj instanceof VuiAbstractServiceHeadIn<?> headIn) {
                Set<Field> entityFields = headIn.entityFields();
                Set<String> fields = headIn.fields().stream()
                        .map(ISupportServiceField::field)
                        .collect(Collectors.toSet());
                for (Field fd : entityFields) {
                    if (fields.contains(fd.getName())) {
                        result.add(new EntityServiceField(fd));
                    }
                }
            }
        });
        return result;
    }

    @Override
    public List<EntityServiceField> getBodyInFields() {
        var canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 5, null, null);
        var result = new ArrayList<EntityServiceField>();
        canvas.getMembers().forEach((id, obj) -> {
            // Same selection as the head-in list, applied to body-in components.
            if (obj instanceof VuiAbstractServiceBodyIn<?> bodyIn) {
                Set<Field> entityFields = bodyIn.entityFields();
                Set<String> fields = bodyIn.fields().stream()
                        .map(ISupportServiceField::field)
                        .collect(Collectors.toSet());
                for (Field fd : entityFields) {
                    if (fields.contains(fd.getName())) {
                        result.add(new EntityServiceField(fd));
                    }
                }
            }
        });
        return result;
    }

    public List<EntityServiceField> getHeadOutFields() {
        var canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 5, null, null);
        var result = new ArrayList<EntityServiceField>();
        canvas.getMembers().forEach((id, obj) -> {
            // A `*` key exposes every entity field. The alias comes from the field's own entry; a
            // field matched only through `*` has no entry and gets a null alias. With keys {`*`,
            // qty→amount}, qty has alias amount and code has none.
            if (obj instanceof VuiServiceHeadOut service) {
                Set<Field> entityFields = service.entityFields();
                Map<String, VuiOutputField> outputFields = service.getOutputFields();
                Set<String> fields = outputFields.keySet();
                boolean outputAll = fields.contains("*");
                for (Field fd : entityFields) {
                    if (outputAll || fields.contains(fd.getName())) {
                        var alias = Optional.ofNullable(outputFields.get(fd.getName())).map(VuiOutputField::alias).orElse(null);
                        result.add(new EntityServiceField(fd, alias));
                    }
                }
            }
        });
        return result;
    }

    @Override
    public List<EntityServiceField> getBodyOutFields() {
        var canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 5, null, null);
        var result = new ArrayList<EntityServiceField>();
        canvas.getMembers().forEach((id, obj) -> {
            // Same selection and aliasing as the head-out list, applied to body-out components.
            if (obj instanceof VuiServiceBodyOut service) {
                Set<Field> entityFields = service.entityFields();
                Map<String, VuiOutputField> outputFields = service.getOutputFields();
                Set<String> fields = outputFields.keySet();
                boolean outputAll = fields.contains("*");
                for (Field fd : entityFields) {
                    if (outputAll || fields.contains(fd.getName())) {
                        var alias = Optional.ofNullable(outputFields.get(fd.getName())).map(VuiOutputField::alias).orElse(null);
                        result.add(new EntityServiceField(fd, alias));
                    }
                }
            }
        });
        return result;
    }

    @Override
    public ISession getSession() {
        return handle.getSession();
    }

    @Override
    public void setSession(ISession session) {
        // Replaces the whole handle, so later `getSession` and request lookups go through a
        // `Handle` built on this session.
        this.handle = new Handle(session);
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}

/*
 * Runs a visually configured service. execute checks an optional permission, feeds the caller's
 * handle, request, input DataSet and an exception collector to a VuiCanvas, and returns the
 * DataSet left as data on a JsonPage. The four field methods each build a separate canvas that
 * receives only message 5, and read from its members the declared head and body input and output
 * fields, filtered against the entity class fields. A direct request for the runtime page gets
 * only an error JSON. The design page and session access use the handle that setSession replaces.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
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

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.AuiConfig;

@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Component
public class VuiServiceEnvironment extends VuiEnvironment implements IService, IEntityServiceFields, IHandle {

    /**
     * Collects errors that components report through message 901. It lives as long as this
     * instance, and execute checks it after ready().
     */
    private ServiceExceptionHandler exceptionHandler = new ServiceExceptionHandler();
    /**
     * Permission code checked at the start of execute; null or empty skips the check.
     */
    private String permission;

    public VuiServiceEnvironment(AbstractForm form) {
        this.form(form);
    }

    /**
     * Leaves the form unset, so such an instance works only through the handle passed to execute
     * or set by setSession.
     */
    public VuiServiceEnvironment() {
        super();
    }

    public DataSet execute(IHandle handle, DataSet dataIn) throws Exception {
        // Example: if permission is "sale.query" and SecurityPolice.check fails, the call stops
        // with a PassportCheckException naming the access-disabled text, the page code and that
        // code, before any canvas is built.
        if (!Utils.isEmpty(permission)) {
            OperatorData operator = new OperatorData(permission);
            if (!SecurityPolice.check(handle, operator)) {
                // 当前操作者未被授权当前权限
                throw new PassportCheckException(String.format(Lang.as("%s [%s] 您未授权此权限代码：%s"),
                        SecurityStopException.getAccessDisabled(), getPageCode(), permission));
            }
        }

        // The JsonPage has no form. Only its data is read back below, as the service result.
        JsonPage page = new JsonPage(null);

        // 打包结构
        VuiCanvas canvas = new VuiCanvas(this);

        // These are the same setup messages a page run sends, but with the caller's handle in
        // place of a form. After them, 900 carries the input DataSet and 901 the exception
        // handler, all before ready().
        canvas.sendMessage(canvas, 1, handle.getRequest(), null);
        canvas.sendMessage(canvas, 3, handle, null);
        canvas.sendMessage(canvas, 4, page, null);
        canvas.sendMessage(canvas, 5, null, null);

        canvas.sendMessage(canvas, 900, dataIn, null); // 表单数据接收
        canvas.sendMessage(canvas, 901, exceptionHandler, null); // 表单请求错误接收
        canvas.ready();

        // Errors recorded during ready() are thrown from here, before any data is returned.
        if (exceptionHandler.existException()) {
            exceptionHandler.throwsException();
        }

        // With no data on the page, the result is an empty DataSet marked as error. Otherwise the
        // page data, cast to DataSet, is marked ok.
        if (page.getData() == null) {
            return new DataSet().setError();
        }

        return ((DataSet) page.getData()).setOk();
    }

    protected String device() {
        return "";
    }

    @Override
    protected JsonPage getRuntimePage() {
        // A request for the runtime page only gets a JSON message saying the call is wrong, since
        // the service runs through execute.
        return new JsonPage(form).put("message", Lang.as("错误的调用方式"));
    }

    /**
     * This is the same editor page as the search environment, except that parameters are read
     * through handle rather than form, so a handle must be set first.
     */
    protected IPage getDesignPage() {
        UICustomPage page = new UICustomPage(form);

        String storage = handle.getRequest().getParameter("storage");
        String operationUrl = handle.getRequest().getParameter("operationUrl");

        // 生成可视化内容
        UIVersionReact react = new UIVersionReact(page.getContent(), "fullContent");

        page.addScriptCode(html -> {
            html.println("$('.stretch').hide();" +
                    "hideToolBar();" +
                    "setTimeout(()=> {$('article').css({'padding': '0 0 0 50px','overflow': 'hidden'})});");
        });

        react.addReact(SpringBean.get(AuiConfig.class).VisualCustom,
                DataRow.of("storage", Utils.isEmpty(storage) ? "" : storage, "operationUrl", operationUrl));
        return page;
    }

    /**
     * There is no development-server check here: with no stored definition, the default layout is
     * generated on any server. The default nests a search service bound to an entity query that
     * holds a head-in and a body-out. Two %s slots take title and readme, and SsrBlock fills
     * ${pageCode} afterwards.
     */
    public String getSampleData(String pageCode) {
        String json = loadFile(VuiServiceEnvironment.class, pageCode);
        if (!Utils.isEmpty(json)) {
            return json;
        }
        String data = """
                {
                    "title": "%s",
                    "readme": "%s",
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
                }""".trim();
        data = String.format(data, Lang.as("查询服务"), Lang.as("（页面描述）"));

        var sampleBlock = new SsrBlock(data);
        return sampleBlock
                .toMap("pageCode", pageCode)
                .strict(false)
                .html();
    }

    /**
     * Fixed name, independent of session or form.
     */
    protected String table() {
        return "visual-service";
    }

    public Class<?> getSupportClass() {
        return ISupportService.class;
    }

    /**
     * Fixed corp number, independent of the session.
     */
    protected String corpNo() {
        return "000000";
    }

    /**
     * Lists the entity fields a head-in component declares. A new canvas gets only message 5, with
     * no request or handle. Each VuiAbstractServiceHeadIn member adds the entity class fields
     * whose names appear in its fields() list. Example: entity fields code, name and price, with
     * declared fields code and qty, give one entry, code, while qty, having no entity field, is
     * dropped. Two head-in members can add the same field twice.
     */
    public List<EntityServiceField> getHeadInFields() {

        VuiCanvas canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 5, null, null);

        List<EntityServiceField> result = new ArrayList<>();
        canvas.getMembers().forEach((id, component) -> {
            if (component instanceof VuiAbstractServiceHeadIn<?> headIn) {
                Set<Field> fields = headIn.entityFields();
                Set<String> outputFields = headIn.fields().stream().map(field -> field.field())
                        .collect(Collectors.toSet());
                for (Field field : fields) {
                    if (outputFields.contains(field.getName())) {
                        result.add(new EntityServiceField(field));
                    }
                }
            }
        });

        return result;
    }

    /**
     * Same filter as getHeadInFields, applied to VuiAbstractServiceBodyIn members.
     */
    public List<EntityServiceField> getBodyInFields() {
        VuiCanvas canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 5, null, null);

        List<EntityServiceField> result = new ArrayList<>();
        canvas.getMembers().forEach((id, component) -> {
            if (component instanceof VuiAbstractServiceBodyIn<?> bodyIn) {
                Set<Field> fields = bodyIn.entityFields();
                Set<String> outputFields = bodyIn.fields().stream().map(field -> field.field())
                        .collect(Collectors.toSet());
                for (Field field : fields) {
                    if (outputFields.contains(field.getName())) {
                        result.add(new EntityServiceField(field));
                    }
                }
            }
        });

        return result;
    }

    /**
     * Output fields accept a wildcard: a "*" key keeps every entity field. The alias is looked up
     * under the field's own name. So with keys * and name (alias title), name gets title and every
     * other field gets a null alias; the alias on the * entry itself is never used.
     */
    public List<EntityServiceField> getHeadOutFields() {
        VuiCanvas canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 5, null, null);

        List<EntityServiceField> result = new ArrayList<>();
        canvas.getMembers().forEach((id, component) -> {
            if (component instanceof VuiServiceHeadOut service) {
                Set<Field> fields = service.entityFields();
                Map<String, VuiOutputField> outputFields = service.getOutputFields();
                Set<String> names = outputFields.keySet();
                boolean isAll = names.contains("*");
                for (Field field : fields) {
                    if (isAll || names.contains(field.getName())) {
                        var outputField = outputFields.get(field.getName());
                        String alias = Optional.ofNullable(outputField).map(v -> v.alias()).orElse(null);
                        result.add(new EntityServiceField(field, alias));
                    }
                }
            }
        });
        return result;
    }

    /**
     * Same wildcard and alias rules as getHeadOutFields, applied to VuiServiceBodyOut members.
     */
    public List<EntityServiceField> getBodyOutFields() {
        VuiCanvas canvas = new VuiCanvas(this);
        canvas.sendMessage(canvas, 5, null, null);

        List<EntityServiceField> result = new ArrayList<>();
        canvas.getMembers().forEach((id, component) -> {
            if (component instanceof VuiServiceBodyOut service) {
                Set<Field> fields = service.entityFields();
                Map<String, VuiOutputField> outputFields = service.getOutputFields();
                Set<String> names = outputFields.keySet();
                boolean isAll = names.contains("*");
                for (Field field : fields) {
                    if (isAll || names.contains(field.getName())) {
                        var outputField = outputFields.get(field.getName());
                        String alias = Optional.ofNullable(outputField).map(v -> v.alias()).orElse(null);
                        result.add(new EntityServiceField(field, alias));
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
        handle = new Handle(session);
    }

    /**
     * A non-empty code turns on the check in execute; null or empty turns it off.
     */
    public void setPermission(String permission) {
        this.permission = permission;
    }

}

/*
 * Maps a module and its menu entries to and from XML through Jackson annotations: fields marked as
 * attributes become XML attributes, and the others become child elements. ExportXmlMenuItem can be
 * filled from a MenuInfoEntity, which copies most values and takes operator flags from ProcList
 * when the entry's permission code is found there. Define holds a chart definition made of fields
 * and sample records, and it can also be built straight from a DOM node by walking its field and
 * sample children by hand. Boolean fields that carry BooleanSerializer and BooleanDeserializer are
 * written as 1 and 0, and toChartClass turns a define style string into a chart class.
 */
package site.obvoro.common.admin.menus;

import cn.cerc.db.core.Utils;
import cn.cerc.security.menu.MenuStatusEnum;
import cn.cerc.ui.ssr.chart.ChartBar;
import cn.cerc.ui.ssr.chart.ChartCollect;
import cn.cerc.ui.ssr.chart.ChartGroup;
import cn.cerc.ui.ssr.chart.ChartLine;
import cn.cerc.ui.ssr.chart.ChartPie;
import cn.cerc.ui.ssr.chart.ChartRing;
import cn.cerc.ui.ssr.chart.ChartTable;
import cn.cerc.ui.ssr.chart.VuiAbstractChart;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import site.obvoro.common.menus.entity.MenuInfoEntity;
import site.obvoro.common.cache.ProcList;
import site.obvoro.common.ui.ssr.ChartGroupExchange;

/**
 * Root model for one module: id, name, code and group are attributes, and the entries are held in
 * the menu list.
 */
@JacksonXmlRootElement(localName = "module")
public class ExportXmlModule {
    @JacksonXmlProperty(isAttribute = true)
    private Integer id;
    @JacksonXmlProperty(isAttribute = true)
    private String name;
    @JacksonXmlProperty(isAttribute = true)
    private String code;
    @JacksonXmlProperty(isAttribute = true)
    private String group;

    /**
     * Each entry is serialized under the property name menu, the same local name that
     * ExportXmlMenuItem declares for itself.
     */
    @JacksonXmlProperty
    private List<ExportXmlMenuItem> menu;

    /**
     * One menu entry. Scalar settings are attributes, while permission, operators, remark, icon,
     * define, access and favorites are child elements.
     */
    @JacksonXmlRootElement(localName = "menu")
    public static class ExportXmlMenuItem {
        @JacksonXmlProperty(isAttribute = true)
        private Integer id;
        @JacksonXmlProperty(isAttribute = true)
        private String code;
        @JacksonXmlProperty(isAttribute = true)
        private String name;
        @JacksonXmlProperty(isAttribute = true)
        private String group;
        @JacksonXmlProperty(isAttribute = true)
        private String kind;
        @JacksonXmlProperty(isAttribute = true)
        // 简单名称
        private String shortName;
        /**
         * Written as 1 or 0 and read back as true only for the text "1"; the same pairing applies
         * to dataCard and star.
         */
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean hide;
        @JacksonXmlProperty(isAttribute = true)
        private String used;
        @JacksonXmlProperty(isAttribute = true)
        private Integer it;
        @JacksonXmlProperty(isAttribute = true)
        private Double price;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean dataCard;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean star;
        @JacksonXmlProperty(isAttribute = true)
        private String qcdate;

        @JacksonXmlProperty
        private String permission;
        @JacksonXmlProperty
        private ExportXmlOperators operators;
        @JacksonXmlProperty
        private String remark;

        @JacksonXmlProperty
        private String icon;
        @JacksonXmlProperty
        private Define define;

        /**
         * Declared as Object, so Jackson writes whatever value is assigned here; the entity
         * constructor never sets access or favorites.
         */
        @JacksonXmlProperty
        private Object access;
        @JacksonXmlProperty
        private Object favorites;

        /**
         * No-argument constructor that Jackson uses when it reads a menu element back from XML.
         */
        public ExportXmlMenuItem() {

        }

        /**
         * Copies an entity into an entry, but optional values such as shortName, hide, used and
         * price are set only when they differ from their plain case and otherwise stay null. The
         * order type must be non-null, because its name() is called without a check.
         */
        public ExportXmlMenuItem(MenuInfoEntity item) {
            super();
            this.id = item.getFormNo_();
            this.code = item.getCode_();
            this.name = item.getName_();
            this.it = null;
            this.group = item.getGroup_();
            // The name of the order type is written.
            this.kind = item.getOrderType_().name();
            // Short names equal to the full name are not stored; for example, name "Sales" with
            // shortName "Sales" leaves shortName null.
            if (!Objects.equals(item.getName_(), item.getShortName_())) {
                this.shortName = item.getShortName_();
            }
            // Only a true hide flag is copied, so visible entries keep hide null rather than
            // false.
            if (item.getHide_()) {
                this.hide = item.getHide_();
            }
            // The status name is recorded only when the status is not MenuStatusEnum.使用中, so
            // entries in that status keep used null.
            if (item.getStatus_() != MenuStatusEnum.使用中) {
                this.used = item.getStatus_().name();
            }
            Double itemPrice = item.getPrice_();
            // The price is kept only when present and nonzero; 0.0 leaves price null, while 12.5
            // is stored as 12.5.
            if ((itemPrice != null) && (itemPrice != 0)) {
                this.price = itemPrice;
            }
            this.permission = item.getProcCode_();
            // A missing remark becomes an empty string, so remark is never null after this
            // constructor runs.
            this.remark = item.getRemark_() == null ? "" : item.getRemark_();
            // Operators exist only when ProcList has an entry for the permission code; otherwise
            // operators stays null. Update and delete both take the modify flag, and design is
            // always false here.
            ProcList.create().get(this.permission).ifPresent(proc -> {
                this.operators = new ExportXmlOperators();
                this.operators.setInsert(proc.getAppend_());
                this.operators.setUpdate(proc.getModify_());
                this.operators.setDelete(proc.getModify_());
                this.operators.setFinish(proc.getFinal_());
                this.operators.setCancel(proc.getCancel_());
                this.operators.setNullify(proc.getRecycle_());
                this.operators.setReport(proc.getPrint_());
                this.operators.setExport(proc.getOutput_());
                this.operators.setDesign(false);
            });
            this.icon = null;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getUsed() {
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public Integer getIt() {
            return it;
        }

        public void setIt(Integer it) {
            this.it = it;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Boolean getDataCard() {
            return dataCard;
        }

        public void setDataCard(Boolean dataCard) {
            this.dataCard = dataCard;
        }

        public Boolean getStar() {
            return star;
        }

        public void setStar(Boolean star) {
            this.star = star;
        }

        public String getQcdate() {
            return qcdate;
        }

        public void setQcdate(String qcdate) {
            this.qcdate = qcdate;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public Boolean getHide() {
            return hide;
        }

        public void setHide(Boolean hide) {
            this.hide = hide;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public ExportXmlOperators getOperators() {
            return operators;
        }

        public void setOperators(ExportXmlOperators operators) {
            this.operators = operators;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public Define getDefine() {
            return define;
        }

        public void setDefine(Define define) {
            this.define = define;
        }

        public Object getAccess() {
            return access;
        }

        public void setAccess(Object access) {
            this.access = access;
        }

        public Object getFavorites() {
            return favorites;
        }

        public void setFavorites(Object favorites) {
            this.favorites = favorites;
        }
    }

    /**
     * Nine operator flags for a menu entry, each serialized as 1 or 0 through BooleanSerializer.
     */
    @JacksonXmlRootElement(localName = "operators")
    public static class ExportXmlOperators {
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        private Boolean insert;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean update;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean delete;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean finish;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean cancel;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean nullify;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean report;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean export;
        @JsonSerialize(using = BooleanSerializer.class)
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean design;

        public Boolean getInsert() {
            return insert;
        }

        public void setInsert(Boolean insert) {
            this.insert = insert;
        }

        public Boolean getUpdate() {
            return update;
        }

        public void setUpdate(Boolean update) {
            this.update = update;
        }

        public Boolean getDelete() {
            return delete;
        }

        public void setDelete(Boolean delete) {
            this.delete = delete;
        }

        public Boolean getFinish() {
            return finish;
        }

        public void setFinish(Boolean finish) {
            this.finish = finish;
        }

        public Boolean getCancel() {
            return cancel;
        }

        public void setCancel(Boolean cancel) {
            this.cancel = cancel;
        }

        public Boolean getNullify() {
            return nullify;
        }

        public void setNullify(Boolean nullify) {
            this.nullify = nullify;
        }

        public Boolean getReport() {
            return report;
        }

        public void setReport(Boolean report) {
            this.report = report;
        }

        public Boolean getExport() {
            return export;
        }

        public void setExport(Boolean export) {
            this.export = export;
        }

        public Boolean getDesign() {
            return design;
        }

        public void setDesign(Boolean design) {
            this.design = design;
        }
    }

    /**
     * Chart definition attached to a menu entry: remark, width and style are attributes, each
     * Field is a field element and sample holds example records.
     */
    @JacksonXmlRootElement(localName = "define")
    public static class Define {
        @JacksonXmlProperty(isAttribute = true)
        private String remark;
        @JacksonXmlProperty(isAttribute = true)
        private Integer width;
        @JacksonXmlProperty(isAttribute = true)
        private String style;
        @JacksonXmlProperty(localName = "field")
        private List<Field> fields;
        @JacksonXmlProperty
        private Sample sample;

        /**
         * No-argument constructor that Jackson uses for deserialization; unlike the Node
         * constructor, it leaves fields and sample null.
         */
        public Define() {
        }

        /**
         * Builds the definition from a DOM element without Jackson. An absent width attribute
         * gives 2, and present text is parsed by Utils.strToIntDef with 2 as its default.
         */
        public Define(Node node) {
            NamedNodeMap attributes = node.getAttributes();
            this.remark = Optional.ofNullable(attributes.getNamedItem("remark")).map(Node::getNodeValue).orElse(null);
            this.width = Optional.ofNullable(attributes.getNamedItem("width")).map(Node::getNodeValue).map(str -> Utils.strToIntDef(str, 2)).orElse(2);
            this.style = Optional.ofNullable(attributes.getNamedItem("style")).map(Node::getNodeValue).orElse(null);

            // Both collections are created before the loop, so after this constructor fields and
            // sample are non-null even when the node has no children.
            fields = new ArrayList<>();
            sample = new Sample();

            // Only children named field or sample are handled. Text and comment nodes have names
            // such as #text, so they never reach the attribute lookups, whose maps would be null
            // for them.
            NodeList childNodes = node.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node childNode = childNodes.item(i);
                NamedNodeMap childNodeAttributes = childNode.getAttributes();
                String nodeName = childNode.getNodeName();

                if ("field".equals(nodeName)) {
                    Field field = new Field();
                    field.setCode(Optional.ofNullable(childNodeAttributes.getNamedItem("code")).map(Node::getNodeValue).orElse(null));
                    field.setType(Optional.ofNullable(childNodeAttributes.getNamedItem("type")).map(Node::getNodeValue).orElse(null));
                    // The value is the element's whole text content, including text inside any
                    // nested elements.
                    field.setValue(childNode.getTextContent());
                    fields.add(field);
                } else if ("sample".equals(nodeName)) {
                    // Each flag is true only for "1", false for any other value and null when the
                    // attribute is absent; for example, alpha="0" gives false.
                    sample.setAlpha(Optional.ofNullable(childNodeAttributes.getNamedItem("alpha")).map(Node::getNodeValue).map("1"::equals).orElse(null));
                    sample.setBeta(Optional.ofNullable(childNodeAttributes.getNamedItem("beta")).map(Node::getNodeValue).map("1"::equals).orElse(null));
                    sample.setMain(Optional.ofNullable(childNodeAttributes.getNamedItem("main")).map(Node::getNodeValue).map("1"::equals).orElse(null));
                    sample.setRestrict(Optional.ofNullable(childNodeAttributes.getNamedItem("restrict")).map(Node::getNodeValue).orElse(null));

                    ArrayList<Record> recordList = new ArrayList<>();
                    NodeList records = childNode.getChildNodes();
                    // Every element child of sample becomes a Record. Text and whitespace nodes are
                    // skipped.
                    for (int j = 0; j < records.getLength(); j++) {
                        Node record = records.item(j);
                        if (record.getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        NodeList items = record.getChildNodes();
                        Record recordEntity = new Record();
                        ArrayList<Item> itemList = new ArrayList<>();
                        // Every element child of a record becomes an Item. Text nodes are skipped.
                        for (int k = 0; k < items.getLength(); k++) {
                            Node item = items.item(k);
                            if (item.getNodeType() != Node.ELEMENT_NODE) {
                                continue;
                            }
                            Item itemEntity = new Item();
                            // The field attribute is null when the item element lacks it.
                            itemEntity.setField(Optional.ofNullable(item.getAttributes()).map(itemAttributes -> itemAttributes.getNamedItem("field")).map(Node::getNodeValue).orElse(null));
                            itemEntity.setValue(item.getTextContent());
                            itemList.add(itemEntity);
                        }
                        recordEntity.setItems(itemList);
                        recordList.add(recordEntity);
                    }
                    sample.setRecords(recordList);
                }
            }
        }

        /**
         * Maps an exact style string such as "Pie.饼图" to its chart class, here ChartPie. Unknown
         * strings return null, and a null style throws NullPointerException, as a switch on a null
         * String does.
         */
        public static Class<? extends VuiAbstractChart> toChartClass(String style) {
            Class c;
            switch (style) {
                case "Bar.柱状图":
                    c = ChartBar.class;
                    break;
                case "Pie.饼图":
                    c = ChartPie.class;
                    break;
                case "Line.折线图":
                    c = ChartLine.class;
                    break;
                case "Ring.仪表盘":
                    c = ChartRing.class;
                    break;
                case "Table.滚动表格":
                    c = ChartTable.class;
                    break;
                case "Collect.单列滚动":
                    c = ChartCollect.class;
                    break;
                case "Group.数据摘要":
                    c = ChartGroup.class;
                    break;
                case "GroupExchange.可切换数据组":
                    c = ChartGroupExchange.class;
                    break;
                default:
                    c = null;
                    break;
            }
            return c;
        }

        /**
         * One definition field: code and type are attributes, and value is the element's text.
         */
        @JacksonXmlRootElement(localName = "field")
        public static class Field {
            @JacksonXmlProperty(isAttribute = true)
            private String code;
            @JacksonXmlProperty(isAttribute = true)
            private String type;
            @JacksonXmlText
            private String value;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * Sample data for a definition: three 1/0 flags, a restrict attribute and the record list.
         */
        @JacksonXmlRootElement(localName = "sample")
        public static class Sample {
            @JsonSerialize(using = BooleanSerializer.class)
            @JsonDeserialize(using = BooleanDeserializer.class)
            @JacksonXmlProperty(isAttribute = true)
            private Boolean main;
            @JsonSerialize(using = BooleanSerializer.class)
            @JsonDeserialize(using = BooleanDeserializer.class)
            @JacksonXmlProperty(isAttribute = true)
            private Boolean beta;
            @JsonSerialize(using = BooleanSerializer.class)
            @JsonDeserialize(using = BooleanDeserializer.class)
            @JacksonXmlProperty(isAttribute = true)
            private Boolean alpha;
            @JacksonXmlProperty(isAttribute = true)
            private String restrict;

            /**
             * Each record is serialized under the name record.
             */
            @JacksonXmlProperty(localName = "record")
            private List<Record> records;

            public Boolean getMain() {
                return main;
            }

            public void setMain(Boolean main) {
                this.main = main;
            }

            public Boolean getBeta() {
                return beta;
            }

            public void setBeta(Boolean beta) {
                this.beta = beta;
            }

            public Boolean getAlpha() {
                return alpha;
            }

            public void setAlpha(Boolean alpha) {
                this.alpha = alpha;
            }

            public String getRestrict() {
                return restrict;
            }

            public void setRestrict(String restrict) {
                this.restrict = restrict;
            }

            public List<Record> getRecords() {
                return records;
            }

            public void setRecords(List<Record> records) {
                this.records = records;
            }
        }

        /**
         * One sample row, holding its values as item elements.
         */
        @JacksonXmlRootElement(localName = "record")
        public static class Record {
            @JacksonXmlProperty(localName = "item")
            private List<Item> items;

            public List<Item> getItems() {
                return items;
            }

            public void setItems(List<Item> items) {
                this.items = items;
            }
        }

        /**
         * One value in a sample row: field names its column, and value is the element text.
         */
        @JacksonXmlRootElement(localName = "item")
        public static class Item {
            @JacksonXmlProperty(isAttribute = true)
            private String field;
            @JacksonXmlText
            private String value;

            public String getField() {
                return field;
            }

            public void setField(String field) {
                this.field = field;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public Integer getWidth() {
            return width;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public List<Field> getFields() {
            return fields;
        }

        public void setFields(List<Field> fields) {
            this.fields = fields;
        }

        public Sample getSample() {
            return sample;
        }

        public void setSample(Sample sample) {
            this.sample = sample;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<ExportXmlMenuItem> getMenu() {
        return menu;
    }

    public void setMenu(List<ExportXmlMenuItem> menus) {
        this.menu = menus;
    }

    /**
     * Writes a Boolean as the number 1 for true and 0 for false.
     */
    public static class BooleanSerializer extends JsonSerializer<Boolean> {

        @Override
        public void serialize(Boolean value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            gen.writeNumber(value ? 1 : 0);
        }
    }

    /**
     * Returns true only when the token text is exactly "1"; "0", "true" and any other text all
     * give false.
     */
    public static class BooleanDeserializer extends JsonDeserializer<Boolean> {

        @Override
        public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JacksonException {
            return "1".equals(p.getText());
        }
    }
}

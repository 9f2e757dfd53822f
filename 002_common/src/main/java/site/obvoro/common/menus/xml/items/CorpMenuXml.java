/*
 * Maps menu records and their field lists to an XML document rooted at menus, and reads such XML
 * back into the same beans. The two-argument constructors copy entity values into flat,
 * attribute-only beans and turn enum values into their ordinal numbers, so one MenuInfoEntity with
 * its CorpMenuFieldEntity list becomes one menu element with nested field elements. The Boolean
 * flags (hide and show1 to show6) go through the nested BooleanSerializer and BooleanDeserializer,
 * which write 1 or 0 and read only the text "1" as true. Reading XML only fills the beans through
 * the no-argument constructors and setters; nothing in this class turns them back into entities.
 */
package site.obvoro.common.menus.xml.items;

import cn.cerc.db.core.Utils;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.menus.entity.CorpMenuFieldEntity;
import site.obvoro.common.menus.entity.MenuInfoEntity;

/**
 * Jackson maps this root bean to the menus element; its only content is the menu list.
 */
@JacksonXmlRootElement(localName = "menus")
public class CorpMenuXml {
    /**
     * Null until setMenu is called or XML is read; this class never fills it from entities, so
     * callers build the ExportXmlCorpMenuItem list themselves.
     */
    @JacksonXmlProperty
    private List<ExportXmlCorpMenuItem> menu;

    @JacksonXmlRootElement(localName = "menu")
    public static class ExportXmlCorpMenuItem {
        @JacksonXmlProperty(isAttribute = true)
        private Integer id;
        @JacksonXmlProperty(isAttribute = true)
        private String code;
        @JacksonXmlProperty(isAttribute = true)
        private String name;
        @JacksonXmlProperty(isAttribute = true)
        private String group;
        @JacksonXmlProperty(isAttribute = true)
        private String edition;
        @JacksonXmlProperty(isAttribute = true)
        private String module;
        @JacksonXmlProperty(isAttribute = true)
        private String procCode;
        @JacksonXmlProperty(isAttribute = true)
        private Integer it;
        @JacksonXmlProperty(isAttribute = true)
        private Integer icon;
        /**
         * Holds the status enum's ordinal, so, like icon, its number depends on the order in which
         * the enum declares its constants.
         */
        @JacksonXmlProperty(isAttribute = true)
        private Integer status;
        // 使用自定义的 serializer 和 deserializer 以避免 true 和 false
        @JsonDeserialize(using = BooleanDeserializer.class)
        @JsonSerialize(using = BooleanSerializer.class)
        @JacksonXmlProperty(isAttribute = true)
        private Boolean hide;
        @JacksonXmlProperty(isAttribute = true)
        private String remark;

        /**
         * Stays null when the entity had no fields, so such a menu bean carries no field children.
         */
        @JacksonXmlProperty
        private List<CorpMenuFieldXml> field;

        public ExportXmlCorpMenuItem() {

        }

        /**
         * Copies one menu entity and its fields; item must not be null, and its icon type and
         * status must be non-null because ordinal() is called on them.
         */
        public ExportXmlCorpMenuItem(MenuInfoEntity item, List<CorpMenuFieldEntity> fieldList) {
            this.group = item.getGroup_();
            this.edition = item.getEdition_();
            this.module = item.getModule_();
            this.procCode = item.getProcCode_();
            this.id = item.getFormNo_();
            this.code = item.getCode_();
            this.name = item.getName_();
            this.it = item.getIt_();
            // Stores the enum position, not its name: if the icon types were declared as A, B, C,
            // the value B would be written as 1, so reordering or inserting constants changes what
            // earlier exports mean.
            this.icon = item.getMenuIconType_().ordinal();
            // A null remark becomes an empty string here, unlike CorpMenuFieldXml, which copies
            // its remark unchanged.
            this.remark = item.getRemark_() == null ? "" : item.getRemark_();
            this.status = item.getStatus_().ordinal();
            this.hide = item.getHide_();

            // An empty fieldList leaves field null rather than an empty list; otherwise each
            // entity becomes one CorpMenuFieldXml, in list order.
            if (!Utils.isEmpty(fieldList)) {
                this.field = new ArrayList<>();
                for (CorpMenuFieldEntity corpMenuFieldEntity : fieldList) {
                    this.field.add(new CorpMenuFieldXml(corpMenuFieldEntity));
                }
            }
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Boolean getHide() {
            return hide;
        }

        public void setHide(Boolean hide) {
            this.hide = hide;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getIcon() {
            return icon;
        }

        public void setIcon(Integer icon) {
            this.icon = icon;
        }

        public String getEdition() {
            return edition;
        }

        public void setEdition(String edition) {
            this.edition = edition;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getProcCode() {
            return procCode;
        }

        public void setProcCode(String prcoCode) {
            this.procCode = prcoCode;
        }

        public List<CorpMenuFieldXml> getField() {
            return field;
        }

        public void setField(List<CorpMenuFieldXml> field) {
            this.field = field;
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

        public Integer getIt() {
            return it;
        }

        public void setIt(Integer it) {
            this.it = it;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * One field row of a menu; like the menu bean, all of its values are attributes, and its
         * six show flags use the 1/0 Boolean mapping.
         */
        @JacksonXmlRootElement(localName = "field")
        public static class CorpMenuFieldXml {
            @JacksonXmlProperty(isAttribute = true)
            private String fieldCode;
            @JacksonXmlProperty(isAttribute = true)
            private String fieldName;
            @JacksonXmlProperty(isAttribute = true)
            private Integer dataType;
            @JacksonXmlProperty(isAttribute = true)
            private Integer dataSize;
            @JacksonXmlProperty(isAttribute = true)
            private Integer width;
            @JsonDeserialize(using = BooleanDeserializer.class)
            @JsonSerialize(using = BooleanSerializer.class)
            @JacksonXmlProperty(isAttribute = true)
            private Boolean show1;
            @JsonDeserialize(using = BooleanDeserializer.class)
            @JsonSerialize(using = BooleanSerializer.class)
            @JacksonXmlProperty(isAttribute = true)
            private Boolean show2;
            @JsonDeserialize(using = BooleanDeserializer.class)
            @JsonSerialize(using = BooleanSerializer.class)
            @JacksonXmlProperty(isAttribute = true)
            private Boolean show3;
            @JsonDeserialize(using = BooleanDeserializer.class)
            @JsonSerialize(using = BooleanSerializer.class)
            @JacksonXmlProperty(isAttribute = true)
            private Boolean show4;
            @JsonDeserialize(using = BooleanDeserializer.class)
            @JsonSerialize(using = BooleanSerializer.class)
            @JacksonXmlProperty(isAttribute = true)
            private Boolean show5;
            @JsonDeserialize(using = BooleanDeserializer.class)
            @JsonSerialize(using = BooleanSerializer.class)
            @JacksonXmlProperty(isAttribute = true)
            private Boolean show6;

            @JacksonXmlProperty(isAttribute = true)
            private String remark;

            public CorpMenuFieldXml() {

            }

            /**
             * Copies a field entity; getDataType_() must return a non-null enum because its
             * ordinal is taken, and the data type is exported as that position, e.g. the third
             * declared constant becomes 2. Width, data size and remark pass through unchanged,
             * nulls included.
             */
            public CorpMenuFieldXml(CorpMenuFieldEntity item) {
                this.fieldCode = item.getFieldCode_();
                this.fieldName = item.getFieldName_();
                this.dataType = item.getDataType_().ordinal();
                this.dataSize = item.getDataSize_();
                this.width = item.getWidth_();
                this.show1 = item.getShow1_();
                this.show2 = item.getShow2_();
                this.show3 = item.getShow3_();
                this.show4 = item.getShow4_();
                this.show5 = item.getShow5_();
                this.show6 = item.getShow6_();
                this.remark = item.getRemark_();
            }

            public String getFieldCode() {
                return fieldCode;
            }

            public void setFieldCode(String fieldCode) {
                this.fieldCode = fieldCode;
            }

            public String getFieldName() {
                return fieldName;
            }

            public void setFieldName(String fieldName) {
                this.fieldName = fieldName;
            }

            public Integer getDataType() {
                return dataType;
            }

            public void setDataType(Integer dataType) {
                this.dataType = dataType;
            }

            public Integer getDataSize() {
                return dataSize;
            }

            public void setDataSize(Integer dataSize) {
                this.dataSize = dataSize;
            }

            public Integer getWidth() {
                return width;
            }

            public void setWidth(Integer width) {
                this.width = width;
            }

            public Boolean getShow1() {
                return show1;
            }

            public void setShow1(Boolean show1) {
                this.show1 = show1;
            }

            public Boolean getShow2() {
                return show2;
            }

            public void setShow2(Boolean show2) {
                this.show2 = show2;
            }

            public Boolean getShow3() {
                return show3;
            }

            public void setShow3(Boolean show3) {
                this.show3 = show3;
            }

            public Boolean getShow4() {
                return show4;
            }

            public void setShow4(Boolean show4) {
                this.show4 = show4;
            }

            public Boolean getShow5() {
                return show5;
            }

            public void setShow5(Boolean show5) {
                this.show5 = show5;
            }

            public Boolean getShow6() {
                return show6;
            }

            public void setShow6(Boolean show6) {
                this.show6 = show6;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }

    public List<ExportXmlCorpMenuItem> getMenu() {
        return menu;
    }

    public void setMenu(List<ExportXmlCorpMenuItem> menus) {
        this.menu = menus;
    }

    // 自定义的 serializer
    public static class BooleanSerializer extends JsonSerializer<Boolean> {
        /**
         * Writes the flag as a number, so an attribute reads hide="1" or hide="0" instead of true
         * or false; the value is unboxed, so it must be a non-null Boolean.
         */
        @Override
        public void serialize(Boolean value, JsonGenerator gen,
                              SerializerProvider serializers) throws IOException {
            gen.writeNumber(value ? 1 : 0); // 将 true 序列化为 1，false 序列化为 0
        }
    }

    // 自定义的 deserializer
    public static class BooleanDeserializer extends JsonDeserializer<Boolean> {
        /**
         * Compares the raw token text with "1": "0", "", "true" and "yes" all read as false, so a
         * file that spells booleans as words loads every flag as false.
         */
        @Override
        public Boolean deserialize(JsonParser p,
                                   DeserializationContext ctxt) throws IOException, JacksonException {
            return "1".equals(p.getText()); // 将 1 反序列化为 true，其余反序列化为 false
        }
    }
}

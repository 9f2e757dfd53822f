// Stand-in for the framework's cn.cerc.db.tool.JsonTool, written from this program's callers.
package cn.cerc.db.tool;

import java.io.IOException;
import java.util.function.Supplier;

import org.bson.Document;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;

// JSON to and from objects (by their fields); Datetime and FastDate travel as their text.
public class JsonTool {
    private static final ObjectMapper mapper = createMapper();

    private static ObjectMapper createMapper() {
        SimpleModule module = new SimpleModule();
        module.addSerializer(Datetime.class, new JsonSerializer<Datetime>() {
            @Override
            public void serialize(Datetime value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeString(value.toString());
            }
        });
        module.addDeserializer(Datetime.class, new JsonDeserializer<Datetime>() {
            @Override
            public Datetime deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getValueAsString();
                return text == null || text.isEmpty() ? Datetime.zero() : new Datetime(text);
            }
        });
        module.addDeserializer(FastDate.class, new JsonDeserializer<FastDate>() {
            @Override
            public FastDate deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                String text = p.getValueAsString();
                return text == null || text.isEmpty() ? new FastDate(Datetime.zero().asLocalDate()) : new FastDate(text);
            }
        });
        ObjectMapper om = new ObjectMapper();
        om.registerModule(module);
        om.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE);
        om.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);
        om.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        om.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        return om;
    }

    public static String toJson(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty())
            return null;
        try {
            return mapper.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // A generic class with its type parameters, e.g. (HashMap.class, String.class, String.class).
    public static <T> T fromJson(String json, Class<?> clazz, Class<?>... parameters) {
        return fromJson(json, mapper.getTypeFactory().constructParametricType(clazz, parameters));
    }

    public static <T> T fromJson(String json, JavaType type) {
        if (json == null || json.isEmpty())
            return null;
        try {
            return mapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static <T> T fromJson(String json, TypeReference<T> type) {
        return fromJson(json, mapper.getTypeFactory().constructType(type));
    }

    // An empty text gives the supplied default.
    public static <T> T fromJson(String json, JavaType type, Supplier<T> empty) {
        T result = fromJson(json, type);
        return result != null ? result : empty.get();
    }

    // An empty or unreadable text gives the supplied default.
    public static <T> T fromJsonElse(String json, JavaType type, Supplier<T> empty) {
        try {
            return fromJson(json, type, empty);
        } catch (RuntimeException e) {
            return empty.get();
        }
    }

    public static Document toDocument(Object value) {
        return Document.parse(toJson(value));
    }
}

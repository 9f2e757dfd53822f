// Stand-in for the framework's cn.cerc.local.tool.JsonTool, written from this program's callers.
package cn.cerc.local.tool;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.function.Supplier;

import org.bson.Document;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;

/** Json of plain objects, their fields as they are; dates are written as text. */
public class JsonTool {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapterFactory(new DatetimeFactory()).create();
    private static final ObjectMapper mapper = new ObjectMapper();

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /** Reads a generic type, e.g. fromJson(json, HashMap.class, String.class, String.class). */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<?> rawType, Type... typeArguments) {
        return (T) gson.fromJson(json, TypeToken.getParameterized(rawType, typeArguments).getType());
    }

    /** Reads a value of a Jackson type; empty or unreadable json gives the supplier's value. */
    public static <T> T fromJson(String json, JavaType type, Supplier<T> orElse) {
        if (json == null || json.isBlank())
            return orElse.get();
        try {
            T value = mapper.readValue(json, type);
            return value == null ? orElse.get() : value;
        } catch (Exception e) {
            return orElse.get();
        }
    }

    public static <T> T fromJsonElse(String json, JavaType type, Supplier<T> orElse) {
        return fromJson(json, type, orElse);
    }

    public static Document toDocument(Object value) {
        return Document.parse(toJson(value));
    }

    // Datetime and FastDate go to and from their text form.
    private static class DatetimeFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            if (!Datetime.class.isAssignableFrom(raw))
                return null;
            boolean fastDate = FastDate.class.isAssignableFrom(raw);
            return (TypeAdapter<T>) new TypeAdapter<Datetime>() {
                @Override
                public void write(JsonWriter out, Datetime value) throws IOException {
                    if (value == null)
                        out.nullValue();
                    else
                        out.value(value.toString());
                }

                @Override
                public Datetime read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    String text = in.nextString();
                    return fastDate ? new FastDate(text) : new Datetime(text);
                }
            };
        }
    }
}

// Stand-in for the Elasticsearch search server (its REST API) that the AI question desk calls; answers at this program's own address.
package site.obvoro.outside;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import site.obvoro.csp.server.StandInDb;

// Setting pointing here: elasticsearch.host=http://127.0.0.1:<port> (the client sends to the root of that
// address, so each mapping also asks for the header the client puts on every request).
// Answers what site.obvoro.common.menus.config.elasticsearch.Elasticsearch sends: the server's info (the
// client checks it first), index create/exists/refresh, a document's index/get/update, search with
// bool (must/filter/should/must_not), term, terms, match, ids and match_all, and _analyze. Documents and
// index mappings are kept in MariaDB; a search loads the index's documents into a Lucene index in memory
// and runs the query on it (BM25 scores, as the engine does). Text fields analysed "ik_smart"/"ik_max_word"
// (a Chinese word-dictionary analyser not served here) are split by Lucene's CJK analyser into bigrams.
// A field the mapping doesn't name is mapped as the engine does when it sees it: a string as text (standard
// analyser) with a ".keyword" exact subfield, other values exact. An index is created on its first document.
@RestController
public class ElasticsearchStandIn {
    private static final String CLIENT = "X-Elastic-Client-Meta";
    private static final String INDEX_TABLE = "CREATE TABLE IF NOT EXISTS es_stand_in_index (index_ VARCHAR(190) COLLATE utf8mb4_bin"
            + " PRIMARY KEY, mappings_ LONGTEXT, seq_ BIGINT NOT NULL DEFAULT 0, create_time_ DATETIME NOT NULL)";
    private static final String DOC_TABLE = "CREATE TABLE IF NOT EXISTS es_stand_in_doc (index_ VARCHAR(190) COLLATE utf8mb4_bin NOT NULL,"
            + " id_ VARCHAR(190) COLLATE utf8mb4_bin NOT NULL, source_ LONGTEXT NOT NULL, version_ BIGINT NOT NULL,"
            + " seq_no_ BIGINT NOT NULL, update_time_ DATETIME NOT NULL, PRIMARY KEY (index_, id_))";
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private static void ensure() {
        StandInDb.ensure("es_stand_in_index", INDEX_TABLE);
        StandInDb.ensure("es_stand_in_doc", DOC_TABLE);
    }

    private ResponseEntity<String> answer(int status, Object body) {
        return ResponseEntity.status(status).header("X-Elastic-Product", "Elasticsearch")
                .header("Content-Type", "application/json; charset=UTF-8").body(body == null ? null : gson.toJson(body));
    }

    private ResponseEntity<String> error(int status, String type, String reason, String index) {
        Map<String, Object> cause = new LinkedHashMap<>();
        cause.put("type", type);
        cause.put("reason", reason);
        if (index != null) {
            cause.put("index_uuid", "_na_");
            cause.put("index", index);
        }
        Map<String, Object> err = new LinkedHashMap<>(cause);
        err.put("root_cause", List.of(cause));
        return answer(status, Map.of("error", err, "status", status));
    }

    private static String mappings(String index) {
        ensure();
        List<String> found = StandInDb.jdbc().queryForList("SELECT mappings_ FROM es_stand_in_index WHERE index_=?", String.class, index);
        return found.isEmpty() ? null : found.get(0);
    }

    private static long nextSeq(String index) {
        if (mappings(index) == null)
            StandInDb.update("INSERT INTO es_stand_in_index (index_, mappings_, create_time_) VALUES (?, '{}', NOW())", index);
        StandInDb.update("UPDATE es_stand_in_index SET seq_=seq_+1 WHERE index_=?", index);
        return StandInDb.count("SELECT seq_ FROM es_stand_in_index WHERE index_=?", index) - 1;
    }

    private static Map<String, Object> shards() {
        return Map.of("total", 1, "successful", 1, "failed", 0);
    }

    private static Map<String, Object> docResult(String index, String id, long version, long seq, String result) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("_index", index);
        out.put("_type", "_doc");
        out.put("_id", id);
        out.put("_version", version);
        out.put("result", result);
        out.put("_shards", shards());
        out.put("_seq_no", seq);
        out.put("_primary_term", 1);
        return out;
    }

    /**
     * The node info is fixed text rather than read from a running node; only lucene_version comes
     * from the Lucene library this program carries.
     */
    @RequestMapping(path = "/", method = RequestMethod.GET, headers = CLIENT)
    public ResponseEntity<String> info() {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("number", "7.17.29");
        version.put("build_flavor", "default");
        version.put("build_type", "stand-in");
        version.put("build_hash", "stand-in");
        version.put("build_date", "2026-12-18T00:00:00.000Z");
        version.put("build_snapshot", false);
        version.put("lucene_version", org.apache.lucene.util.Version.LATEST.toString());
        version.put("minimum_wire_compatibility_version", "6.8.0");
        version.put("minimum_index_compatibility_version", "6.0.0-beta1");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("name", "stand-in");
        out.put("cluster_name", "stand-in");
        out.put("cluster_uuid", "stand-in");
        out.put("version", version);
        out.put("tagline", "You Know, for Search");
        return answer(200, out);
    }

    // An index name starts with a small letter: the program's not-found page (forwarded to /404) is no index.
    @RequestMapping(path = "/{index:[a-z][a-z0-9_-]*}", method = RequestMethod.HEAD, headers = CLIENT)
    public ResponseEntity<String> exists(@PathVariable String index) {
        return answer(mappings(index) == null ? 404 : 200, null);
    }

    /**
     * Only the mappings of the request are kept, and settings and aliases are ignored. An analyzer
     * is accepted only if analyzer() knows its name, whereas a real server accepts any analyzer
     * defined in the index settings or added by a plugin.
     */
    @RequestMapping(path = "/{index:[a-z][a-z0-9_-]*}", method = RequestMethod.PUT, headers = CLIENT)
    public ResponseEntity<String> create(@PathVariable String index, @RequestBody(required = false) String body) {
        if (mappings(index) != null)
            return error(400, "resource_already_exists_exception", "index [" + index + "] already exists", index);
        JsonObject request = body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject mappings = request.has("mappings") ? request.getAsJsonObject("mappings") : new JsonObject();
        JsonObject properties = mappings.has("properties") ? mappings.getAsJsonObject("properties") : new JsonObject();
        for (Map.Entry<String, JsonElement> prop : properties.entrySet()) {
            JsonObject def = prop.getValue().getAsJsonObject();
            if (def.has("analyzer") && analyzer(def.get("analyzer").getAsString()) == null)
                return error(400, "mapper_parsing_exception", "analyzer [" + def.get("analyzer").getAsString()
                        + "] has not been configured in mappings", index);
        }
        StandInDb.update("INSERT INTO es_stand_in_index (index_, mappings_, create_time_) VALUES (?, ?, NOW())", index, gson.toJson(mappings));
        return answer(200, Map.of("acknowledged", true, "shards_acknowledged", true, "index", index));
    }

    /**
     * Nothing needs flushing here: every write goes to MariaDB at once and each search reads from
     * there. Documents are therefore visible without a refresh, unlike in the engine, where they
     * appear only after the next refresh.
     */
    @RequestMapping(path = "/{index}/_refresh", method = { RequestMethod.POST, RequestMethod.GET }, headers = CLIENT)
    public ResponseEntity<String> refresh(@PathVariable String index) {
        if (mappings(index) == null)
            return error(404, "index_not_found_exception", "no such index [" + index + "]", index);
        return answer(200, Map.of("_shards", shards()));
    }

    @RequestMapping(path = "/{index}/_doc/{id}", method = { RequestMethod.PUT, RequestMethod.POST }, headers = CLIENT)
    public ResponseEntity<String> index(@PathVariable String index, @PathVariable String id, @RequestBody String body) {
        JsonParser.parseString(body).getAsJsonObject();
        long seq = nextSeq(index);
        int version = StandInDb.count("SELECT COALESCE(MAX(version_), 0) FROM es_stand_in_doc WHERE index_=? AND id_=?", index, id) + 1;
        StandInDb.update("REPLACE INTO es_stand_in_doc (index_, id_, source_, version_, seq_no_, update_time_) VALUES (?, ?, ?, ?, ?, NOW())",
                index, id, body, version, seq);
        return answer(version == 1 ? 201 : 200, docResult(index, id, version, seq, version == 1 ? "created" : "updated"));
    }

    @RequestMapping(path = "/{index}/_doc/{id}", method = RequestMethod.GET, headers = CLIENT)
    public ResponseEntity<String> get(@PathVariable String index, @PathVariable String id) {
        if (mappings(index) == null)
            return error(404, "index_not_found_exception", "no such index [" + index + "]", index);
        DocRow doc = load(index, id);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("_index", index);
        out.put("_type", "_doc");
        out.put("_id", id);
        if (doc == null) {
            out.put("found", false);
            return answer(404, out);
        }
        out.put("_version", doc.version);
        out.put("_seq_no", doc.seq);
        out.put("_primary_term", 1);
        out.put("found", true);
        out.put("_source", JsonParser.parseString(doc.source));
        return answer(200, out);
    }

    /**
     * Only a partial "doc" is applied; script, upsert and doc_as_upsert are ignored. A missing
     * document therefore answers 404, where the engine would run the script or create the document
     * from the upsert.
     */
    @RequestMapping(path = "/{index}/_update/{id}", method = RequestMethod.POST, headers = CLIENT)
    public ResponseEntity<String> update(@PathVariable String index, @PathVariable String id, @RequestBody String body) {
        DocRow doc = mappings(index) == null ? null : load(index, id);
        if (doc == null)
            return error(404, "document_missing_exception", "[_doc][" + id + "]: document missing", index);
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject source = JsonParser.parseString(doc.source).getAsJsonObject();
        JsonObject before = source.deepCopy();
        if (request.has("doc"))
            merge(source, request.getAsJsonObject("doc"));
        if (source.equals(before))
            return answer(200, docResult(index, id, doc.version, doc.seq, "noop"));
        long seq = nextSeq(index);
        StandInDb.update("UPDATE es_stand_in_doc SET source_=?, version_=?, seq_no_=?, update_time_=NOW() WHERE index_=? AND id_=?",
                gson.toJson(source), doc.version + 1, seq, index, id);
        return answer(200, docResult(index, id, doc.version + 1, seq, "updated"));
    }

    // A partial document: its fields replace the stored ones; an object in both is merged field by field.
    private static void merge(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            JsonElement old = target.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject())
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else
                target.add(e.getKey(), e.getValue());
        }
    }

    private record DocRow(String id, String source, long version, long seq) {
    }

    private static DocRow load(String index, String id) {
        List<Map<String, Object>> rows = StandInDb.list("SELECT id_, source_, version_, seq_no_ FROM es_stand_in_doc WHERE index_=? AND id_=?", index, id);
        return rows.isEmpty() ? null : row(rows.get(0));
    }

    private static DocRow row(Map<String, Object> r) {
        return new DocRow((String) r.get("id_"), (String) r.get("source_"), ((Number) r.get("version_")).longValue(),
                ((Number) r.get("seq_no_")).longValue());
    }

    /**
     * Only the analyzer key is read; tokenizer, filter, char_filter, field and explain are
     * ignored. The index in the path plays no part, whereas the engine can use that index's own
     * analysers.
     */
    @RequestMapping(path = { "/_analyze", "/{index}/_analyze" }, method = { RequestMethod.GET, RequestMethod.POST }, headers = CLIENT)
    public ResponseEntity<String> analyze(@RequestBody String body) throws IOException {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String name = request.has("analyzer") ? request.get("analyzer").getAsString() : "standard";
        Analyzer analyzer = analyzer(name);
        if (analyzer == null)
            return error(400, "illegal_argument_exception", "failed to find global analyzer [" + name + "]", null);
        List<Map<String, Object>> tokens = new ArrayList<>();
        JsonElement text = request.get("text");
        JsonArray texts = text == null ? new JsonArray() : text.isJsonArray() ? text.getAsJsonArray() : new JsonArray();
        if (text != null && !text.isJsonArray())
            texts.add(text);
        int position = -1;
        for (JsonElement item : texts) {
            try (TokenStream stream = analyzer.tokenStream("text", item.getAsString())) {
                CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
                OffsetAttribute offset = stream.addAttribute(OffsetAttribute.class);
                TypeAttribute type = stream.addAttribute(TypeAttribute.class);
                PositionIncrementAttribute inc = stream.addAttribute(PositionIncrementAttribute.class);
                stream.reset();
                while (stream.incrementToken()) {
                    position += inc.getPositionIncrement();
                    Map<String, Object> token = new LinkedHashMap<>();
                    token.put("token", term.toString());
                    token.put("start_offset", offset.startOffset());
                    token.put("end_offset", offset.endOffset());
                    token.put("type", type.type());
                    token.put("position", position);
                    tokens.add(token);
                }
                stream.end();
            }
        }
        return answer(200, Map.of("tokens", tokens));
    }

    private static Analyzer analyzer(String name) {
        return switch (name) {
        case "ik_smart", "ik_max_word" -> new CJKAnalyzer(CharArraySet.EMPTY_SET);
        case "standard" -> new StandardAnalyzer();
        case "keyword" -> new KeywordAnalyzer();
        default -> null;
        };
    }

    /**
     * Only query, from and size are read; sort, aggregations, _source filtering, highlight and
     * track_total_hits are ignored. from + size has no upper bound here, while the engine refuses
     * a window beyond index.max_result_window (10,000 by default).
     */
    @RequestMapping(path = "/{index}/_search", method = { RequestMethod.GET, RequestMethod.POST }, headers = CLIENT)
    public ResponseEntity<String> search(@PathVariable String index, @RequestBody(required = false) String body) throws IOException {
        String mappingJson = mappings(index);
        if (mappingJson == null)
            return error(404, "index_not_found_exception", "no such index [" + index + "]", index);
        JsonObject request = body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject mapping = JsonParser.parseString(mappingJson).getAsJsonObject();
        Map<String, JsonObject> fields = new HashMap<>();
        if (mapping.has("properties"))
            for (Map.Entry<String, JsonElement> e : mapping.getAsJsonObject("properties").entrySet())
                fields.put(e.getKey(), e.getValue().getAsJsonObject());
        Map<String, Analyzer> textAnalyzers = new HashMap<>();
        fields.forEach((name, def) -> {
            if ("text".equals(type(def)))
                textAnalyzers.put(name, analyzer(def.has("analyzer") ? def.get("analyzer").getAsString() : "standard"));
        });
        Analyzer perField = new PerFieldAnalyzerWrapper(new StandardAnalyzer(), textAnalyzers);

        List<DocRow> docs = new ArrayList<>();
        for (Map<String, Object> r : StandInDb.list("SELECT id_, source_, version_, seq_no_ FROM es_stand_in_doc WHERE index_=? ORDER BY seq_no_", index))
            docs.add(row(r));
        ByteBuffersDirectory dir = new ByteBuffersDirectory();
        try (IndexWriter writer = new IndexWriter(dir, new IndexWriterConfig(perField))) {
            for (DocRow doc : docs) {
                Document lucene = new Document();
                lucene.add(new StringField("_id", doc.id, Store.NO));
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(doc.source).getAsJsonObject().entrySet())
                    for (JsonElement value : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : List.of(e.getValue()))
                        addField(lucene, e.getKey(), value, fields.get(e.getKey()));
                writer.addDocument(lucene);
            }
        }
        Query query;
        try {
            query = request.has("query") ? query(request.getAsJsonObject("query"), fields, perField) : new MatchAllDocsQuery();
        } catch (IllegalArgumentException e) {
            return error(400, "parsing_exception", e.getMessage(), null);
        }
        int from = request.has("from") ? request.get("from").getAsInt() : 0;
        int size = request.has("size") ? request.get("size").getAsInt() : 10;
        List<Map<String, Object>> hits = new ArrayList<>();
        long total;
        Float maxScore = null;
        try (DirectoryReader reader = DirectoryReader.open(dir)) {
            IndexSearcher searcher = new IndexSearcher(reader);
            TopDocs top = searcher.search(query, Math.max(1, from + size));
            total = top.totalHits.value;
            for (int i = 0; i < top.scoreDocs.length; i++) {
                ScoreDoc sd = top.scoreDocs[i];
                maxScore = maxScore == null ? sd.score : Math.max(maxScore, sd.score);
                if (i < from || hits.size() >= size)
                    continue;
                DocRow doc = docs.get(sd.doc);
                Map<String, Object> hit = new LinkedHashMap<>();
                hit.put("_index", index);
                hit.put("_type", "_doc");
                hit.put("_id", doc.id);
                hit.put("_score", sd.score);
                hit.put("_source", JsonParser.parseString(doc.source));
                hits.add(hit);
            }
        }
        Map<String, Object> hitsOut = new LinkedHashMap<>();
        // The total is always an exact count with relation eq, whereas the engine stops counting
        // at 10,000 by default and then reports gte.
        hitsOut.put("total", Map.of("value", total, "relation", "eq"));
        hitsOut.put("max_score", maxScore);
        hitsOut.put("hits", hits);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("took", 1);
        out.put("timed_out", false);
        out.put("_shards", Map.of("total", 1, "successful", 1, "skipped", 0, "failed", 0));
        out.put("hits", hitsOut);
        return answer(200, out);
    }

    private static String type(JsonObject def) {
        return def != null && def.has("type") ? def.get("type").getAsString() : null;
    }

    // A number or flag as one exact term (0, 0.0 and 0.00 are the same value).
    private static String exact(JsonElement value) {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            BigDecimal number = value.getAsBigDecimal().stripTrailingZeros();
            return number.scale() <= 0 ? number.toBigInteger().toString() : number.toPlainString();
        }
        return value.getAsString();
    }

    /**
     * An object value is dropped rather than indexed as dotted subfields, as the engine does. An
     * unmapped string stays text even when it looks like a date, which the engine would map as a
     * date. Its .keyword copy has no ignore_above limit, while the engine's dynamic mapping sets
     * it to 256.
     */
    private static void addField(Document lucene, String name, JsonElement value, JsonObject def) {
        if (value == null || value.isJsonNull() || value.isJsonObject())
            return;
        String type = type(def);
        boolean string = value.getAsJsonPrimitive().isString();
        if ("text".equals(type) || (type == null && string))
            lucene.add(new TextField(name, value.getAsString(), Store.NO));
        else
            lucene.add(new StringField(name, exact(value), Store.NO));
        if (type == null && string)
            lucene.add(new StringField(name + ".keyword", value.getAsString(), Store.NO));
    }

    private Query query(JsonObject json, Map<String, JsonObject> fields, Analyzer analyzer) {
        if (json.size() != 1)
            throw new IllegalArgumentException("query malformed, expected a single query");
        Map.Entry<String, JsonElement> entry = json.entrySet().iterator().next();
        JsonObject body = entry.getValue().getAsJsonObject();
        float boost = body.has("boost") ? body.get("boost").getAsFloat() : 1f;
        Query query;
        // Only match_all, bool, ids, term, terms and match are understood. range, prefix,
        // wildcard, multi_match and other queries the engine supports answer 400 here.
        switch (entry.getKey()) {
        case "match_all" -> query = new MatchAllDocsQuery();
        case "bool" -> {
            BooleanQuery.Builder bool = new BooleanQuery.Builder();
            int clauses = 0;
            for (String occur : List.of("must", "filter", "should", "must_not")) {
                JsonElement list = body.get(occur);
                if (list == null)
                    continue;
                for (JsonElement item : list.isJsonArray() ? list.getAsJsonArray() : List.of(list)) {
                    Occur kind = switch (occur) {
                    case "must" -> Occur.MUST;
                    case "filter" -> Occur.FILTER;
                    case "should" -> Occur.SHOULD;
                    default -> Occur.MUST_NOT;
                    };
                    bool.add(query(item.getAsJsonObject(), fields, analyzer), kind);
                    if (kind != Occur.MUST_NOT)
                        clauses++;
                }
            }
            if (clauses == 0)
                bool.add(new MatchAllDocsQuery(), Occur.MUST);
            if (body.has("minimum_should_match"))
                bool.setMinimumNumberShouldMatch(body.get("minimum_should_match").getAsInt());
            query = bool.build();
        }
        case "ids" -> {
            BooleanQuery.Builder ids = new BooleanQuery.Builder();
            for (JsonElement id : body.getAsJsonArray("values"))
                ids.add(new TermQuery(new Term("_id", id.getAsString())), Occur.SHOULD);
            query = new ConstantScoreQuery(ids.build());
        }
        case "term", "terms", "match" -> {
            String field = null;
            JsonElement arg = null;
            String operator = "OR";
            for (Map.Entry<String, JsonElement> e : body.entrySet())
                if (!e.getKey().equals("boost")) {
                    field = e.getKey();
                    arg = e.getValue();
                }
            if (field == null)
                throw new IllegalArgumentException("[" + entry.getKey() + "] query doesn't have a field");
            if (arg.isJsonObject()) {
                JsonObject params = arg.getAsJsonObject();
                if (params.has("boost"))
                    boost = params.get("boost").getAsFloat();
                if (params.has("operator"))
                    operator = params.get("operator").getAsString();
                arg = params.get(entry.getKey().equals("match") ? "query" : "value");
            }
            if (entry.getKey().equals("terms")) {
                BooleanQuery.Builder any = new BooleanQuery.Builder();
                for (JsonElement v : arg.getAsJsonArray())
                    any.add(new TermQuery(new Term(field, exact(v))), Occur.SHOULD);
                query = new ConstantScoreQuery(any.build());
            } else if (entry.getKey().equals("term")) {
                query = new TermQuery(new Term(field, exact(arg)));
            } else {
                String type = type(fields.get(field));
                boolean and = "AND".equalsIgnoreCase(operator);
                if (type != null && !"text".equals(type)) {
                    query = new TermQuery(new Term(field, exact(arg)));
                } else {
                    BooleanQuery.Builder words = new BooleanQuery.Builder();
                    for (String word : tokens(analyzer, field, arg.getAsString()))
                        words.add(new TermQuery(new Term(field, word)), and ? Occur.MUST : Occur.SHOULD);
                    query = words.build();
                }
            }
        }
        default -> throw new IllegalArgumentException("unknown query [" + entry.getKey() + "]");
        }
        return boost == 1f ? query : new BoostQuery(query, boost);
    }

    private static List<String> tokens(Analyzer analyzer, String field, String text) {
        List<String> words = new ArrayList<>();
        try (TokenStream stream = analyzer.tokenStream(field, new StringReader(text))) {
            CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
            stream.reset();
            while (stream.incrementToken())
                words.add(term.toString());
            stream.end();
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return words;
    }
}

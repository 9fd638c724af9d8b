// Part of the stand-in for the app's remote servers (see TeenServer): the data read from data.json
// (tables of rows, the datasets the app asks for by dsid, and a few settings), kept in memory with the
// writes of the run.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

final class DataStore {

    /** Rows of one kind, with the field that holds their id. */
    static final class Table {
        final String idField;
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

        Table(String idField) {
            this.idField = idField;
        }
    }

    /** Copies fields from the first row of another table whose {@code to} field equals {@code on}. */
    static final class Join {
        String table;
        String on;
        String to;
        Map<String, List<String>> where = new LinkedHashMap<String, List<String>>();
        List<String> fields = new ArrayList<String>();
    }

    /**
     * One dsid: the table it reads, the fields its colon-separated paras match in order ("-" skips a
     * value, "a|b" matches either field, a trailing "~" matches like SQL LIKE, plain text meaning
     * "contains"), fixed conditions, order, joins and the fields it leaves out.
     */
    static final class Dataset {
        String table;
        List<String> match = new ArrayList<String>();
        Map<String, List<String>> where = new LinkedHashMap<String, List<String>>();
        List<String> order = new ArrayList<String>();
        List<Join> joins = new ArrayList<Join>();
        Set<String> omit = new LinkedHashSet<String>();
        List<String> fields = new ArrayList<String>();
        /** When set, /map answers {count: number of matching rows}. */
        String count;
        /** When true, /map answers a random matching row. */
        boolean random;
        /** When set, only the requesting user's rows (this field = user id) are read. */
        String owner;
    }

    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private final Map<String, Dataset> datasets = new LinkedHashMap<String, Dataset>();
    private final JsonObject settings;
    private final Random random = new Random();

    DataStore(Path file) throws IOException {
        JsonObject root;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
        JsonObject t = root.getAsJsonObject("tables");
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            JsonObject def = e.getValue().getAsJsonObject();
            Table table = new Table(def.get("id").getAsString());
            for (JsonElement row : def.getAsJsonArray("rows")) {
                table.rows.add(toRow(row.getAsJsonObject()));
            }
            tables.put(e.getKey(), table);
        }
        JsonObject d = root.getAsJsonObject("datasets");
        for (Map.Entry<String, JsonElement> e : d.entrySet()) {
            datasets.put(e.getKey(), toDataset(e.getValue().getAsJsonObject()));
        }
        settings = root.has("settings") ? root.getAsJsonObject("settings") : new JsonObject();
    }

    Dataset dataset(String dsid) {
        return dsid == null ? null : datasets.get(dsid.trim());
    }

    Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            throw new IllegalStateException("data file has no table " + name);
        }
        return t;
    }

    /** A list of strings from the settings, or an empty list. */
    List<String> setting(String name) {
        List<String> out = new ArrayList<String>();
        JsonElement e = settings.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.getAsString());
            }
        }
        return out;
    }

    /** A value from a map in the settings, or null. */
    String setting(String name, String key) {
        JsonElement e = settings.get(name);
        if (e != null && e.isJsonObject() && e.getAsJsonObject().has(key)) {
            return e.getAsJsonObject().get(key).getAsString();
        }
        return null;
    }

    /** The rows of the dataset that match {@code paras}, in its order, joined and trimmed. */
    List<Map<String, String>> select(Dataset ds, String paras, String userId) {
        Table table = table(ds.table);
        String[] values = paras == null ? new String[0] : paras.split(":", -1);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : table.rows) {
            if (!fits(row, ds.where)) {
                continue;
            }
            if (ds.owner != null && !userId.equals(value(row, ds.owner))) {
                continue;
            }
            boolean ok = true;
            for (int i = 0; i < ds.match.size() && ok; i++) {
                String spec = ds.match.get(i);
                if (spec == null || spec.equals("-")) {
                    continue;
                }
                ok = matches(row, spec, i < values.length ? values[i].trim() : "");
            }
            if (ok) {
                out.add(row);
            }
        }
        sort(out, ds.order);
        List<Map<String, String>> shaped = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : out) {
            Map<String, String> copy = new LinkedHashMap<String, String>(row);
            for (Join j : ds.joins) {
                Map<String, String> other = first(j.table, j.to, value(row, j.on), j.where);
                if (other != null) {
                    for (String f : j.fields) {
                        if (other.containsKey(f)) {
                            copy.put(f, other.get(f));
                        }
                    }
                }
            }
            if (!ds.fields.isEmpty()) {
                copy.keySet().retainAll(ds.fields);
            }
            copy.keySet().removeAll(ds.omit);
            shaped.add(copy);
        }
        return shaped;
    }

    Map<String, String> pick(List<Map<String, String>> rows) {
        return rows.get(random.nextInt(rows.size()));
    }

    /** The first row of the table whose field equals the value (and that fits the conditions). */
    Map<String, String> first(String tableName, String field, String v, Map<String, List<String>> where) {
        for (Map<String, String> row : table(tableName).rows) {
            if (value(row, field).equals(v) && (where == null || fits(row, where))) {
                return row;
            }
        }
        return null;
    }

    Map<String, String> find(String tableName, String field, String v) {
        return v == null || v.isEmpty() ? null : first(tableName, field, v, null);
    }

    Map<String, String> byId(String tableName, String id) {
        return find(tableName, table(tableName).idField, id);
    }

    List<Map<String, String>> all(String tableName, String field, String v) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : table(tableName).rows) {
            if (value(row, field).equals(v)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds the row with the next free numeric id and returns it. */
    Map<String, String> insert(String tableName, Map<String, String> row) {
        Table t = table(tableName);
        long max = 0;
        for (Map<String, String> r : t.rows) {
            try {
                max = Math.max(max, Long.parseLong(value(r, t.idField)));
            } catch (NumberFormatException e) {
                // ids that are not numbers do not take part in numbering
            }
        }
        Map<String, String> stored = new LinkedHashMap<String, String>();
        stored.put(t.idField, String.valueOf(max + 1));
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (e.getValue() != null) {
                stored.put(e.getKey(), e.getValue());
            }
        }
        t.rows.add(stored);
        return stored;
    }

    /** Adds {@code delta} to a counter field of the row and returns the new value. */
    static String bump(Map<String, String> row, String field, int delta) {
        long n;
        try {
            n = Long.parseLong(value(row, field));
        } catch (NumberFormatException e) {
            n = 0;
        }
        String v = String.valueOf(Math.max(0, n + delta));
        row.put(field, v);
        return v;
    }

    static String value(Map<String, String> row, String field) {
        String v = row.get(field);
        return v == null ? "" : v;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static boolean fits(Map<String, String> row, Map<String, List<String>> where) {
        for (Map.Entry<String, List<String>> w : where.entrySet()) {
            if (!w.getValue().contains(value(row, w.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(Map<String, String> row, String spec, String v) {
        boolean like = spec.endsWith("~");
        String fields = like ? spec.substring(0, spec.length() - 1) : spec;
        for (String f : fields.split("\\|")) {
            String have = value(row, f);
            if (like ? likeMatch(have, v) : have.equals(v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean likeMatch(String have, String pattern) {
        String p = pattern.contains("%") ? pattern : "%" + pattern + "%";
        StringBuilder re = new StringBuilder();
        String[] parts = p.split("%", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                re.append(".*");
            }
            re.append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(have).matches();
    }

    private static void sort(List<Map<String, String>> rows, final List<String> order) {
        if (order.isEmpty()) {
            return;
        }
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                for (String o : order) {
                    boolean desc = o.startsWith("-");
                    String f = desc ? o.substring(1) : o;
                    String x = value(a, f);
                    String y = value(b, f);
                    if (x.equals(y)) {
                        continue;
                    }
                    if (x.isEmpty()) {
                        return 1; // rows without the field go last either way
                    }
                    if (y.isEmpty()) {
                        return -1;
                    }
                    int c;
                    try {
                        c = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
                    } catch (NumberFormatException e) {
                        c = x.compareTo(y);
                    }
                    if (c != 0) {
                        return desc ? -c : c;
                    }
                }
                return 0;
            }
        });
    }

    private static Map<String, String> toRow(JsonObject o) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                row.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return row;
    }

    private static Dataset toDataset(JsonObject o) {
        Dataset ds = new Dataset();
        ds.table = o.get("table").getAsString();
        ds.match = strings(o.get("match"));
        ds.where = conditions(o.get("where"));
        ds.order = strings(o.get("order"));
        ds.omit.addAll(strings(o.get("omit")));
        ds.fields = strings(o.get("fields"));
        ds.count = o.has("count") ? o.get("count").getAsString() : null;
        ds.random = o.has("random") && o.get("random").getAsBoolean();
        ds.owner = o.has("owner") ? o.get("owner").getAsString() : null;
        if (o.has("join")) {
            for (JsonElement je : o.getAsJsonArray("join")) {
                JsonObject jo = je.getAsJsonObject();
                Join j = new Join();
                j.table = jo.get("table").getAsString();
                j.on = jo.get("on").getAsString();
                j.to = jo.has("to") ? jo.get("to").getAsString() : j.on;
                j.where = conditions(jo.get("where"));
                j.fields = strings(jo.get("fields"));
                ds.joins.add(j);
            }
        }
        return ds;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<String>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                out.add(item.isJsonNull() ? "-" : item.getAsString());
            }
        } else {
            out.add(e.getAsString());
        }
        return out;
    }

    private static Map<String, List<String>> conditions(JsonElement e) {
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> w : e.getAsJsonObject().entrySet()) {
                out.put(w.getKey(), strings(w.getValue()));
            }
        }
        return out;
    }
}

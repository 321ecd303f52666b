/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): the root of a query or a save.
 * Queries run "select <columns of the root and of every join> from <table> <alias> <fragment>";
 * the fragment holds the joins, conditions and order. Rows become an object graph: every level
 * is de-duplicated by its @Id, a join whose columns are all null adds nothing, and the root list
 * keeps the order of first appearance. Saves cascade to the joined children present on the object.
 */
package cz.nn.nnmapper;

import cz.nn.nnmapper.exception.NoRecordException;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;

import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.RowCallbackHandler;

public class Relation<T> extends Join<T> {

    public Relation(Class<T> type) {
        super(type);
    }

    public Relation<T> withAlias(String alias) {
        setAlias(alias);
        return this;
    }

    public Relation<T> withJoins(Join<?>... joins) {
        setJoins(joins);
        return this;
    }

    public Relation<T> withNonInsertableNulls() {
        setNonInsertableNulls();
        return this;
    }

    public Relation<T> withNonUpdatableNulls() {
        setNonUpdatableNulls();
        return this;
    }

    public List<T> selectMany(DSConf dsConf, String fragment, Map<String, ?> params) {
        return query(dsConf, fragment, params);
    }

    public List<T> selectMany(DSConf dsConf, SimpleQuery query) {
        return query(dsConf, query.getSql(), query.getParams());
    }

    public T selectOne(DSConf dsConf, String fragment, Map<String, ?> params) {
        return one(query(dsConf, fragment, params)).orElseThrow(this::noRecord);
    }

    public Optional<T> selectOneOpt(DSConf dsConf, String fragment, Map<String, ?> params) {
        return one(query(dsConf, fragment, params));
    }

    public List<T> loadMany(DSConf dsConf, SimpleQuery query) {
        return query(dsConf, query.getSql(), query.getParams());
    }

    public List<T> loadMany(DSConf dsConf, String fragment, Map<String, ?> params) {
        return query(dsConf, fragment, params);
    }

    public List<T> loadManyAll(DSConf dsConf) {
        return query(dsConf, "", Map.of());
    }

    /** Each key is a column (or field) name compared with "=", all ANDed. */
    public List<T> loadManyByFields(DSConf dsConf, Map<String, ?> fields) {
        Map<String, Object> params = new HashMap<>();
        return query(dsConf, where(sqlAlias() + ".", fields, params), params);
    }

    public T loadOneById(DSConf dsConf, Object id) {
        String fragment = "where " + sqlAlias() + "." + Meta.quote(Meta.of(type).idName()) + " = :id";
        return one(query(dsConf, fragment, Map.of("id", id))).orElseThrow(this::noRecord);
    }

    public T save(DSConf dsConf, T object) {
        save(dsConf, this, object);
        return object;
    }

    public void deleteOneById(DSConf dsConf, Object id) {
        Meta meta = Meta.of(type);
        String sql = "delete from " + Meta.quote(meta.table) + " where " + Meta.quote(meta.idName()) + " = :id";
        Meta.write(() -> dsConf.getJdbc().update(sql, Map.of("id", id)));
    }

    public void deleteManyByFields(DSConf dsConf, Map<String, ?> fields) {
        Map<String, Object> params = new HashMap<>();
        String sql = "delete from " + Meta.quote(Meta.of(type).table) + " " + where("", fields, params);
        Meta.write(() -> dsConf.getJdbc().update(sql, params));
    }

    private NoRecordException noRecord() {
        return new NoRecordException("no record in " + Meta.of(type).table);
    }

    private Optional<T> one(List<T> rows) {
        if (rows.size() > 1) {
            throw new IncorrectResultSizeDataAccessException(1, rows.size());
        }
        return rows.stream().findFirst();
    }

    private static String where(String prefix, Map<String, ?> fields, Map<String, Object> params) {
        StringJoiner where = new StringJoiner(" and ", "where ", "").setEmptyValue("");
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            String name = "p" + params.size();
            where.add(prefix + Meta.quote(Meta.snake(field.getKey())) + " = :" + name);
            params.put(name, field.getValue());
        }
        return where.toString();
    }

    @SuppressWarnings("unchecked")
    private List<T> query(DSConf dsConf, String fragment, Map<String, ?> params) {
        List<Node> nodes = new ArrayList<>();
        Node root = new Node(this, null, nodes);
        StringJoiner columns = new StringJoiner(", ");
        for (int n = 0; n < nodes.size(); n++) {
            Node node = nodes.get(n);
            for (int c = 0; c < node.meta.names.size(); c++) {
                columns.add(node.join.sqlAlias() + "." + Meta.quote(node.meta.names.get(c)) + " as j" + n + "_c" + c);
            }
        }
        String tail = fragment.strip();
        if (tail.endsWith(";")) {
            tail = tail.substring(0, tail.length() - 1);
        }
        String sql = "select " + columns + " from " + Meta.quote(root.meta.table) + " " + sqlAlias() + " " + tail;
        Meta.read(() -> {
            dsConf.getJdbc().query(sql, params, (RowCallbackHandler) rs -> root.map(rs, root));
            return null;
        });
        Map<Object, Object> rows = root.seen.get(root);
        return rows == null ? new ArrayList<>() : new ArrayList<>((Collection<T>) rows.values());
    }

    /** One join level of a running query; holds the objects seen so far per parent object. */
    private static final class Node {

        final Join<?> join;
        final Meta meta;
        final int first;
        final Field target;
        final List<Node> children = new ArrayList<>();
        final Map<Object, Map<Object, Object>> seen = new IdentityHashMap<>();

        Node(Join<?> join, Meta parent, List<Node> nodes) {
            this.join = join;
            this.meta = Meta.of(join.type);
            this.first = nodes.stream().mapToInt(n -> n.meta.columns.size()).sum();
            this.target = parent == null ? null : parent.target(join.type, join instanceof ToMany);
            nodes.add(this);
            for (Join<?> child : join.joins) {
                children.add(new Node(child, meta, nodes));
            }
        }

        void map(ResultSet rs, Object parent) throws SQLException {
            Object[] values = new Object[meta.columns.size()];
            boolean any = false;
            for (int i = 0; i < values.length; i++) {
                values[i] = rs.getObject(first + i + 1);
                any |= values[i] != null;
            }
            if (!any) {
                return;
            }
            Object key = meta.idIndex >= 0 && values[meta.idIndex] != null ? values[meta.idIndex] : Arrays.asList(values);
            Map<Object, Object> mine = seen.computeIfAbsent(parent, p -> new LinkedHashMap<>());
            Object object = mine.get(key);
            if (object == null) {
                object = meta.newInstance();
                for (int i = 0; i < values.length; i++) {
                    Field field = meta.columns.get(i);
                    if (values[i] != null || !field.getType().isPrimitive()) {
                        Meta.set(field, object, Meta.convert(values[i], field.getType()));
                    }
                }
                attach(parent, object, mine.isEmpty());
                mine.put(key, object);
            }
            for (Node child : children) {
                child.map(rs, object);
            }
        }

        /** A ToMany list is created on its first child; a single child is set once. */
        @SuppressWarnings("unchecked")
        private void attach(Object parent, Object object, boolean firstChild) {
            if (target == null) {
                return;
            }
            if (join instanceof ToMany) {
                if (firstChild) {
                    Meta.set(target, parent, new ArrayList<>());
                }
                ((List<Object>) Meta.get(target, parent)).add(object);
            } else if (firstChild) {
                Meta.set(target, parent, object);
            }
        }
    }

    /** ToOnePrim children first (this row points at them), then the row, then ToOne/ToMany children. */
    private static void save(DSConf dsConf, Join<?> join, Object object) {
        Meta meta = Meta.of(join.type);
        for (Join<?> child : join.joins) {
            Object value = child instanceof ToOnePrim ? Meta.get(meta.target(child.type, false), object) : null;
            if (value != null) {
                save(dsConf, child, value);
            }
        }
        saveRow(dsConf, join, meta, object);
        for (Join<?> child : join.joins) {
            if (child instanceof ToOne) {
                Object value = Meta.get(meta.target(child.type, false), object);
                if (value != null) {
                    save(dsConf, child, value);
                }
            } else if (child instanceof ToMany && Meta.get(meta.target(child.type, true), object) instanceof List<?> list) {
                for (Object value : list) {
                    save(dsConf, child, value);
                }
            }
        }
    }

    /** INSERT (writing the generated key back) when the @Id is null, else UPDATE by id. */
    private static void saveRow(DSConf dsConf, Join<?> join, Meta meta, Object object) {
        Object id = meta.id == null ? null : Meta.get(meta.id, object);
        boolean insert = id == null;
        boolean skipNulls = insert ? join.nonInsertableNulls : join.nonUpdatableNulls;
        Map<String, Object> params = new HashMap<>();
        StringJoiner columns = new StringJoiner(", ");
        StringJoiner values = new StringJoiner(", ");
        StringJoiner sets = new StringJoiner(", ");
        for (int i = 0; i < meta.columns.size(); i++) {
            Object value = Meta.get(meta.columns.get(i), object);
            if (i != meta.idIndex && !(value == null && skipNulls)) {
                String column = Meta.quote(meta.names.get(i));
                columns.add(column);
                values.add(":p" + i);
                sets.add(column + " = :p" + i);
                params.put("p" + i, value);
            }
        }
        String table = Meta.quote(meta.table);
        if (insert) {
            String sql = params.isEmpty() ? "insert into " + table + " default values"
                    : "insert into " + table + " (" + columns + ") values (" + values + ")";
            if (meta.id == null) {
                Meta.write(() -> dsConf.getJdbc().update(sql, params));
            } else {
                Object key = Meta.write(() -> dsConf.getJdbc()
                        .queryForObject(sql + " returning " + Meta.quote(meta.idName()), params, Object.class));
                Meta.set(meta.id, object, Meta.convert(key, meta.id.getType()));
            }
        } else if (!params.isEmpty()) {
            params.put("key", id);
            String sql = "update " + table + " set " + sets + " where " + Meta.quote(meta.idName()) + " = :key";
            Meta.write(() -> dsConf.getJdbc().update(sql, params));
        }
    }
}

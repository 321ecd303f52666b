/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): reflection metadata of a model class,
 * cached per class and read-only once built, plus the naming, value conversion and error rules.
 * Table = simple class name without a trailing "Base", in snake_case; columns = the scalar
 * instance fields (superclasses first) in snake_case; @Assoc fields are never columns.
 */
package cz.nn.nnmapper;

import cz.nn.nnmapper.exception.SaveException;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.springframework.dao.DataAccessException;

final class Meta {

    private static final Map<Class<?>, Meta> CACHE = new ConcurrentHashMap<>();
    private static final Set<Class<?>> SCALARS = Set.of(Integer.class, Long.class, Short.class, Boolean.class,
            Double.class, Float.class, BigDecimal.class, String.class, UUID.class, LocalDateTime.class,
            LocalDate.class, LocalTime.class, byte[].class);
    /** Serialization failure and deadlock: worth a retry even when they hit a read. */
    private static final Set<String> RETRYABLE_STATES = Set.of("40001", "40P01");

    final String table;
    final List<Field> columns;
    final List<String> names;
    /** The @Id field, or null; idIndex is its position in columns (-1 if none). */
    final Field id;
    final int idIndex;
    private final List<Field> fields;
    private final Constructor<?> constructor;

    private Meta(Class<?> type) {
        String name = type.getSimpleName();
        table = snake(name.endsWith("Base") && name.length() > 4 ? name.substring(0, name.length() - 4) : name);
        List<Field> all = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    own.add(f);
                }
            }
            all.addAll(0, own);
        }
        fields = List.copyOf(all);
        List<Field> cols = all.stream()
                .filter(f -> !Modifier.isTransient(f.getModifiers()) && !f.isAnnotationPresent(Assoc.class))
                .filter(f -> f.getType().isPrimitive() || SCALARS.contains(f.getType()))
                .toList();
        columns = cols;
        names = cols.stream().map(f -> snake(f.getName())).toList();
        id = cols.stream().filter(f -> f.isAnnotationPresent(Id.class)).findFirst().orElse(null);
        idIndex = cols.indexOf(id);
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type.getName() + " has no no-arg constructor", e);
        }
    }

    static Meta of(Class<?> type) {
        return CACHE.computeIfAbsent(type, Meta::new);
    }

    String idName() {
        if (id == null) {
            throw new IllegalStateException("table " + table + " has no @Id field");
        }
        return names.get(idIndex);
    }

    Object newInstance() {
        try {
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + constructor.getDeclaringClass().getName(), e);
        }
    }

    static Object get(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object obj, Object value) {
        try {
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parent's field that takes a joined child: of type child, or List<child> when many. */
    Field target(Class<?> child, boolean many) {
        for (Field f : fields) {
            boolean fits = many
                    ? f.getType().isAssignableFrom(ArrayList.class) && f.getGenericType() instanceof ParameterizedType pt
                            && pt.getActualTypeArguments()[0] == child
                    : f.getType() == child;
            if (fits) {
                return f;
            }
        }
        throw new IllegalStateException("no field for " + (many ? "List<" + child.getSimpleName() + ">" : child.getSimpleName())
                + " in the model of table " + table);
    }

    /** camelCase to snake_case; lowercase and snake_case names stay as they are. */
    static String snake(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("([A-Z])([A-Z][a-z])", "$1_$2")
                .toLowerCase(Locale.ROOT);
    }

    static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }

    /** A JDBC value converted to a field type. */
    static Object convert(Object value, Class<?> type) {
        Class<?> t = type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
        if (value == null || t.isInstance(value)) {
            return value;
        }
        if (value instanceof Number n) {
            if (t == Integer.class) {
                return n.intValue();
            } else if (t == Long.class) {
                return n.longValue();
            } else if (t == Short.class) {
                return n.shortValue();
            } else if (t == Double.class) {
                return n.doubleValue();
            } else if (t == Float.class) {
                return n.floatValue();
            } else if (t == BigDecimal.class) {
                return new BigDecimal(n.toString());
            }
        }
        if (value instanceof Timestamp ts && t == LocalDateTime.class) {
            return ts.toLocalDateTime();
        } else if (value instanceof Timestamp ts && t == LocalDate.class) {
            return ts.toLocalDateTime().toLocalDate();
        } else if (value instanceof java.sql.Date d && t == LocalDate.class) {
            return d.toLocalDate();
        } else if (value instanceof Time tm && t == LocalTime.class) {
            return tm.toLocalTime();
        } else if (t == UUID.class) {
            return UUID.fromString(value.toString());
        } else if (t == String.class) {
            return value.toString();
        }
        throw new IllegalStateException("cannot map " + value.getClass().getName() + " to " + type.getName());
    }

    /** Runs a write; any database failure becomes a SaveException with the driver's message. */
    static <R> R write(Supplier<R> statement) {
        try {
            return statement.get();
        } catch (DataAccessException e) {
            throw new SaveException(e.getMostSpecificCause().getMessage(), e);
        }
    }

    /** Runs a read; a serialization failure or deadlock becomes a SaveException so that retries see it. */
    static <R> R read(Supplier<R> statement) {
        try {
            return statement.get();
        } catch (DataAccessException e) {
            if (e.getMostSpecificCause() instanceof SQLException se && RETRYABLE_STATES.contains(se.getSQLState())) {
                throw new SaveException(se.getMessage(), e);
            }
            throw e;
        }
    }
}

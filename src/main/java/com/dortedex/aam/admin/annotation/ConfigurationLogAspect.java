/*
 * Wraps each @ConfigurationLog method in three steps. First, everything that must reflect the
 * state before the change is read: the leader site, the object id from the first path variable,
 * and the listed attribute values. Then the method runs. Only after it returns normally is the
 * history row built and saved, taking a missing INSERT id from the returned body. Because it runs
 * at @Order(2), inside AuthorizeAspect, calls refused for lack of permission are never logged.
 */
package com.dortedex.aam.admin.annotation;

import com.dortedex.aam.admin.db.model.sub.AamUpdateHistory;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamUpdateHistoryDao;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.enums.DbitfEUpdateType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionOwnerType;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * Writes one aam_update_history row after each successful @ConfigurationLog call: event and object
 * type from the annotation, the object id (the leader site for AAM_SITE; else the id path variable,
 * a zone's custom id resolved to the zone; else, for INSERT, the id the call returns), the leader
 * site, the owner type (the web user, or UNKNOWN for the Digest API user), the specific event and
 * the specific JSON (the listed attributes of the object read before the call, and the path
 * identity when asked for). A call that throws writes nothing.
 */
@Aspect
@Component
@Order(2)
@RequiredArgsConstructor
public class ConfigurationLogAspect {

    /**
     * Supplies the leader site, whose id every row is stored under.
     */
    private final AamSiteDao aamSiteDao;
    private final AamUpdateHistoryDao aamUpdateHistoryDao;
    /**
     * Used for the raw zone lookups and attribute lookups, which need no entity mapping.
     */
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Converts the returned body to a tree to find its id, and serialises the specific map.
     */
    private final ObjectMapper objectMapper;

    /**
     * Pairs a path variable's name with the argument passed for it, so that one value serves both
     * as the object id and as the identity written into the JSON.
     */
    private record PathValue(String name, Object value) {
    }

    @Around(value = "@annotation(configurationLog)", argNames = "joinPoint,configurationLog")
    public Object writeHistory(ProceedingJoinPoint joinPoint, ConfigurationLog configurationLog) throws Throwable {
        // Read on every annotated call, whatever the object type, because the row is always stored
        // under the leader site.
        Integer siteId = aamSiteDao.getPrivateLeaderSite().getId();
        PathValue path = pathValue(joinPoint);
        // For AAM_SITE the path variable is ignored and the object is always the leader site.
        Integer objectId = configurationLog.type() == DbitfEUpdateType.AAM_SITE ? siteId : objectId(configurationLog.type(), path);
        Map<String, Object> specific = new LinkedHashMap<>();
        // The identity is stored as text. For example, a customId path value of lobby becomes
        // {"customId":"lobby"}.
        if (configurationLog.identityInSpecific() && path != null) {
            specific.put(path.name(), String.valueOf(path.value()));
        }
        // The attributes are read before proceed so the JSON keeps the old values. They are
        // skipped when no id is known yet, as with an INSERT that has no path id.
        if (configurationLog.specificAttributes().length > 0 && objectId != null) {
            specific.putAll(attributes(configurationLog.type(), objectId, configurationLog.specificAttributes()));
        }

        // If the method throws, the exception propagates from here and nothing is saved.
        Object result = joinPoint.proceed();

        // Only INSERT falls back to the returned id. Other events with no resolvable path id save
        // a null objectid.
        if (objectId == null && configurationLog.value() == DbitfEUpdateEvent.INSERT) {
            objectId = returnedId(result);
        }
        AamUpdateHistory history = new AamUpdateHistory();
        history.setSiteid(siteId);
        history.setObjectTypeEnum(configurationLog.type());
        history.setObjectid(objectId);
        history.setEventEnum(configurationLog.value());
        // The digest flag is the only way the Operational API user is told apart. Every other call
        // is recorded as a web user.
        history.setOwnerTypeEnum(configurationLog.digest() ? NetspkEAamSessionOwnerType.UNKNOWN : NetspkEAamSessionOwnerType.WEB);
        history.setTime(LocalDateTime.now());
        history.setTags(0);
        history.setSpecificevent(configurationLog.specificEventType().getCode());
        // An empty map is stored as null rather than as an empty JSON object.
        history.setSpecific(specific.isEmpty() ? null : toJson(specific));
        aamUpdateHistoryDao.save(history);
        return result;
    }

    /**
     * The first @PathVariable argument with its name.
     */
    private static PathValue pathValue(ProceedingJoinPoint joinPoint) {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof PathVariable pathVariable) {
                    // An empty annotation value falls back to the Java parameter name. For
                    // example, @PathVariable("customId") String id gives customId, and
                    // @PathVariable Integer zoneId gives zoneId.
                    String name = !pathVariable.value().isEmpty() ? pathVariable.value() : signature.getParameterNames()[i];
                    return new PathValue(name, joinPoint.getArgs()[i]);
                }
            }
        }
        // A method with no path variable yields null, so it gets no identity and no pre-read
        // attributes.
        return null;
    }

    /**
     * A numeric path value is the id; another one names a zone by its custom id.
     */
    private Integer objectId(DbitfEUpdateType type, PathValue path) {
        if (path == null || path.value() == null) {
            return null;
        }
        // A numeric argument is used directly. For example, Integer 7 gives 7.
        if (path.value() instanceof Number number) {
            return number.intValue();
        }
        String text = path.value().toString();
        // A string of digits is parsed, so "007" gives 7. A string such as "-3" does not match and
        // falls through to the zone lookup. A digit string beyond int range makes Integer.valueOf
        // throw before the method runs.
        if (text.matches("\\d+")) {
            return Integer.valueOf(text);
        }
        // The custom id is matched against aam_zone.clientid. Several matches give the lowest id,
        // and none gives null. Non-numeric values for other types always give null.
        if (type == DbitfEUpdateType.AAM_ZONE) {
            List<Integer> ids = jdbcTemplate.queryForList("select id from aam_zone where clientid = :clientId order by id",
                    Map.of("clientId", text), Integer.class);
            return ids.isEmpty() ? null : ids.getFirst();
        }
        return null;
    }

    /**
     * The listed columns of the object's row; a SIP server's name is its virtual address's name.
     */
    private Map<String, Object> attributes(DbitfEUpdateType type, Integer objectId, String[] names) {
        // The switch expression covers all four constants. UNKNOWN has no table, so it produces no
        // attributes.
        String sql = switch (type) {
            case AAM_SITE -> "select * from aam_site where id = :id";
            case AAM_ZONE -> "select * from aam_zone where id = :id";
            // The left join keeps a SIP stack row even when it has no virtual address, in which
            // case name comes back null.
            case SIP_STACK_CFG -> "select c.*, v.name from sip_stack_cfg c left join ps_virt_addr v on v.virtaddr = c.id where c.id = :id";
            case UNKNOWN -> null;
        };
        Map<String, Object> values = new LinkedHashMap<>();
        if (sql == null) {
            return values;
        }
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, Map.of("id", objectId));
        // A missing row gives an empty map. A listed name that is not a column still gets a key
        // with a null value. Spring's column maps look names up case-insensitively.
        if (!rows.isEmpty()) {
            for (String name : names) {
                values.put(name, rows.getFirst().get(name));
            }
        }
        return values;
    }

    /**
     * The id of the returned object, also inside a {"data": ...} wrapper.
     */
    private Integer returnedId(Object result) {
        if (result == null) {
            return null;
        }
        // The body goes through Jackson, so the id is found in the serialised JSON rather than
        // through a getter.
        JsonNode node = objectMapper.valueToTree(result);
        // Handles a wrapped body. For example, {"data":{"id":15}} yields 15.
        if (node.has("data")) {
            node = node.get("data");
        }
        JsonNode id = node.get("id");
        // asText accepts both 15 and "15". An id that is absent or not made only of digits gives
        // null.
        return id != null && id.asText().matches("\\d+") ? Integer.valueOf(id.asText()) : null;
    }

    private String toJson(Map<String, Object> specific) {
        try {
            return objectMapper.writeValueAsString(specific);
        } catch (JsonProcessingException e) {
            // This is thrown after the wrapped method has already completed, so the change stands
            // but no row is saved.
            throw new IllegalStateException(e);
        }
    }
}

package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import lombok.extern.slf4j.Slf4j;

/**
 * Reads the table row carried as JSON text in a BaseEvent into a model object. All calls share one
 * configured ObjectMapper, and every failure, like a missing row, reaches the caller as null.
 */
@Slf4j
public class NotificationUtil {

    /**
     * The row JSON of an event has the table's column names as keys: the model field names in
     * snake_case, as the object mapper names the columns.
     */
    private static final ObjectMapper ROW_MAPPER = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .registerModule(new JavaTimeModule());

    private NotificationUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Maps the event's row JSON onto a model. Returns null when the JSON is missing or does not fit.
     */
    public static <T> T parseProperties(BaseEvent event, Class<T> type) {
        if (event == null || event.getProperties() == null) {
            return null;
        }
        try {
            return ROW_MAPPER.readValue(event.getProperties(), type);
        } catch (JsonProcessingException e) {
            log.error("Cannot read a {} from the row of table {}: {}", type.getSimpleName(), event.getTable(),
                    e.getOriginalMessage());
            return null;
        }
    }
}

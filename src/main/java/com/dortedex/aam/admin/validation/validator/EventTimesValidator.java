/*
 * Validates an EventJson as a whole, comparing its to against its from.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.apiweb.v1.controller.event.EventJson;
import com.dortedex.aam.admin.validation.annotation.EventTimes;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

/**
 * Both ends are inclusive, so from == to passes; a missing end leaves nothing to compare.
 */
public class EventTimesValidator implements ConstraintValidator<EventTimes, EventJson> {

    @Override
    public boolean isValid(EventJson event, ConstraintValidatorContext context) {
        if (event == null || event.getFrom() == null || event.getTo() == null) {
            return true;
        }
        // With from 10:00 and to 09:59, isBefore is true and the event fails; a to of 10:00
        // passes.
        return !event.getTo().isBefore(event.getFrom());
    }
}

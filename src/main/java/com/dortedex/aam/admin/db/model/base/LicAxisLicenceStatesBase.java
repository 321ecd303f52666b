/*
 * Holds one licence state row made of five parallel groups, trial, licence, resync grace, modify
 * grace and expiry grace, each with a state code plus expiry and warning times, and three nullable
 * flags. Lombok supplies accessors and toString. @NoArgsConstructor is needed because declaring
 * the copy constructor removes Java's implicit no-argument constructor. The copy constructor
 * clones a row column by column.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Licence state row written by the licence processor. A date before 1650 stands for "no date".
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class LicAxisLicenceStatesBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer trialState;
    protected LocalDateTime trialExpiry;
    protected LocalDateTime trialWarning;
    protected Integer licState;
    protected LocalDateTime licExpiry;
    protected LocalDateTime licWarning;
    protected Integer resyncgraceState;
    protected LocalDateTime resyncgraceExpiry;
    protected LocalDateTime resyncgraceWarning;
    protected Integer modifygraceState;
    protected LocalDateTime modifygraceExpiry;
    protected LocalDateTime modifygraceWarning;
    protected Integer expirygraceState;
    protected LocalDateTime expirygraceExpiry;
    protected LocalDateTime expirygraceWarning;
    protected Boolean legacy;
    protected Boolean oem;
    protected Boolean lmexpirygrace;

    /**
     * Copies every column of the template.
     */
    public LicAxisLicenceStatesBase(LicAxisLicenceStatesBase template) {
        // A null template throws NullPointerException here, before any field is set. The id is
        // copied too, so the copy carries the same key. The copy is shallow, but every field holds
        // an immutable Integer, Boolean or LocalDateTime or null, so later setter calls on either
        // object never change the other.
        this.id = template.id;
        this.trialState = template.trialState;
        this.trialExpiry = template.trialExpiry;
        this.trialWarning = template.trialWarning;
        this.licState = template.licState;
        this.licExpiry = template.licExpiry;
        this.licWarning = template.licWarning;
        this.resyncgraceState = template.resyncgraceState;
        this.resyncgraceExpiry = template.resyncgraceExpiry;
        this.resyncgraceWarning = template.resyncgraceWarning;
        this.modifygraceState = template.modifygraceState;
        this.modifygraceExpiry = template.modifygraceExpiry;
        this.modifygraceWarning = template.modifygraceWarning;
        this.expirygraceState = template.expirygraceState;
        this.expirygraceExpiry = template.expirygraceExpiry;
        this.expirygraceWarning = template.expirygraceWarning;
        this.legacy = template.legacy;
        this.oem = template.oem;
        this.lmexpirygrace = template.lmexpirygrace;
    }
}

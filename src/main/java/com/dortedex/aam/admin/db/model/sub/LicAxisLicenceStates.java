/*
 * Gives typed LicEAxisLicenceState access to the five state columns of the generated
 * licence-states row: trial, licence, resync grace, modify grace and expiry grace. Each getter
 * returns null when its column is null, before any converter is built. Otherwise it converts the
 * stored code. Each setter writes null for a null state, or else the state's getCode(). The second
 * constructor hands its template straight to the base constructor.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.LicAxisLicenceStatesBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.LicEAxisLicenceState;

public class LicAxisLicenceStates extends LicAxisLicenceStatesBase {
    public LicEAxisLicenceState getTrialStateEnum(){
        // The early return skips the converter entirely, so a missing trial state stays null
        // instead of depending on how the converter treats null.
        if(trialState == null){
            return null;
        }
        EnumConverterBase<LicEAxisLicenceState> enumConverterBase = new EnumConverterBase(LicEAxisLicenceState.class);
        return (LicEAxisLicenceState)enumConverterBase.convertToEntityAttribute(trialState);
    }

    public void setTrialStateEnum(LicEAxisLicenceState state){
        // Returning right after clearing the column keeps getCode() from being called on a null
        // state.
        if(state == null){
            trialState = null;
            return;
        }
        trialState = state.getCode();
    }

    public LicEAxisLicenceState getLicStateEnum(){
        if(licState == null){
            return null;
        }
        EnumConverterBase<LicEAxisLicenceState> enumConverterBase = new EnumConverterBase(LicEAxisLicenceState.class);
        return (LicEAxisLicenceState)enumConverterBase.convertToEntityAttribute(licState);
    }

    public void setLicStateEnum(LicEAxisLicenceState state){
        if(state == null){
            licState = null;
            return;
        }
        licState = state.getCode();
    }

    /**
     * Follows the same null-first pattern as the trial state, applied to resyncgraceState.
     */
    public LicEAxisLicenceState getResyncGraceStateEnum(){
        if(resyncgraceState == null){
            return null;
        }
        EnumConverterBase<LicEAxisLicenceState> enumConverterBase = new EnumConverterBase(LicEAxisLicenceState.class);
        return (LicEAxisLicenceState)enumConverterBase.convertToEntityAttribute(resyncgraceState);
    }

    public void setResyncGraceStateEnum(LicEAxisLicenceState state){
        if(state == null){
            resyncgraceState = null;
            return;
        }
        resyncgraceState = state.getCode();
    }

    public LicEAxisLicenceState getModifyGraceStateEnum(){
        if(modifygraceState == null){
            return null;
        }
        EnumConverterBase<LicEAxisLicenceState> enumConverterBase = new EnumConverterBase(LicEAxisLicenceState.class);
        return (LicEAxisLicenceState)enumConverterBase.convertToEntityAttribute(modifygraceState);
    }

    public void setModifyGraceStateEnum(LicEAxisLicenceState state){
        if(state == null){
            modifygraceState = null;
            return;
        }
        modifygraceState = state.getCode();
    }

    public LicEAxisLicenceState getExpiryGraceStateEnum(){
        if(expirygraceState == null){
            return null;
        }
        EnumConverterBase<LicEAxisLicenceState> enumConverterBase = new EnumConverterBase(LicEAxisLicenceState.class);
        return (LicEAxisLicenceState)enumConverterBase.convertToEntityAttribute(expirygraceState);
    }

    public void setExpiryGraceStateEnum(LicEAxisLicenceState state){
        if(state == null){
            expirygraceState = null;
            return;
        }
        expirygraceState = state.getCode();
    }

    /**
     * Leaves every state column as the base constructor sets it.
     */
    public LicAxisLicenceStates() {
        super();
    }

    /**
     * The enum accessors in this class keep no fields of their own, so the base constructor is the
     * only place the template's values can go.
     */
    public LicAxisLicenceStates(LicAxisLicenceStates template) {
        super(template);
    }
}

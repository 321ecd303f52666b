/*
 * Has two states only; no value exists for a pending or failed registration.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

/**
 * Registration state of a SIP microphone at the SIP server.
 */
public enum RegisteredEnum {
    REGISTERED,
    UNREGISTERED
}

/*
 * Selects which target field of OpInterfaceJson a web source uses.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.opinterface;

/**
 * ONEWAY speaks to zones; TWOWAY calls the device of a source.
 */
public enum OpInterfaceTypesEnum {
    ONEWAY,
    TWOWAY
}

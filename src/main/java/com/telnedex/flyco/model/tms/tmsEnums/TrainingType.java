/*
 * Three training kinds: simulator, ground, and a catch-all other.
 */
package com.telnedex.flyco.model.tms.tmsEnums;

public enum TrainingType {
    SIMULATOR,
    GROUND,
    OTHER
};

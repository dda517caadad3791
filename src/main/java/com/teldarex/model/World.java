package com.teldarex.model;

/**
 * Sound level shared between the noise screen's sampling thread and its display, in dB.
 */
public class World {

    public static float dbCount = 0;
    public static float minDB = 100;
    public static float maxDB = 0;
    public static float lastDbCount = 0;

    /**
     * Stores a new reading, keeping the one before it and the lowest and highest seen.
     */
    public static void setDbCount(float dbValue) {
        lastDbCount = dbCount;
        dbCount = dbValue;
        if (dbValue < minDB) {
            minDB = dbValue;
        }
        if (dbValue > maxDB) {
            maxDB = dbValue;
        }
    }
}

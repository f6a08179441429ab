package com.zalrara.pluto.util;

/**
 * One entry of an oid's source list: the source ("XM", "AM" or "FB") and, for FB, its placement id.
 */
public class KoalaAdSource {
    private final String adSourceName;
    /**
     * Both fields are final, so an entry never changes after construction.
     */
    private final String adPlacementId;

    /**
     * Nothing is checked; either value may be null.
     */
    public KoalaAdSource(String adSourceName, String adPlacementId) {
        this.adSourceName = adSourceName;
        this.adPlacementId = adPlacementId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }
}

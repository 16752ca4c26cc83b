// Stand-in for the AWS SDK regions (not served here): only the members this app calls.
package com.amazonaws.regions;

public final class Region {
    private final Regions regions;

    private Region(Regions regions) { this.regions = regions; }

    public static Region getRegion(Regions regions) { return new Region(regions); }
}

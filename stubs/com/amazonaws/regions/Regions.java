// Stand-in for the AWS SDK regions (not served here): only the region this app names.
package com.amazonaws.regions;

public enum Regions {
    EU_CENTRAL_1("eu-central-1");

    private final String name;

    Regions(String name) { this.name = name; }

    public String getName() { return name; }
}

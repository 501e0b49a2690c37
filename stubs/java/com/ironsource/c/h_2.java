// Stand-in for the ironSource SDK's banner size (com.ironsource.c.h_2), written for this project.
// Just a named value; no network, no rendering.
package com.ironsource.c;

public final class h_2 {
    public static final h_2 BANNER = new h_2("BANNER");
    public static final h_2 LARGE = new h_2("LARGE");

    public final String name;

    private h_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

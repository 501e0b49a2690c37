// Stand-in for the ironSource SDK's error (com.ironsource.c.d.b), written for this project.
// A plain value; no network, no rendering. Tests build one with the public constructor.
package com.ironsource.c.d;

public class b {
    public final String message;

    public b(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

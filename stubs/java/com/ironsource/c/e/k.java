// Stand-in for the ironSource SDK's reward (com.ironsource.c.e.k), written for this project.
// A plain value; no network, no rendering. Tests build one with the public constructor.
package com.ironsource.c.e;

public class k {
    public final String name;
    public final int amount;

    public k(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String c() {
        return name;
    }

    public int d() {
        return amount;
    }

    @Override
    public String toString() {
        return name + " x" + amount;
    }
}

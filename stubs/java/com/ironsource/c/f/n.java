// Stand-in for the ironSource SDK's offerwall listener (com.ironsource.c.f.n), written for this
// project with exactly the methods IronSourceAds overrides. No network, no rendering.
package com.ironsource.c.f;

import com.ironsource.c.d.b;

public interface n {
    boolean a(int credits, int totalCredits, boolean byInteraction);

    void c_(b error);

    void b(b error);

    void v_();

    void a(boolean available);

    void w_();
}

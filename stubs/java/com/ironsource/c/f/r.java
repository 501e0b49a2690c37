// Stand-in for the ironSource SDK's rewarded video listener (com.ironsource.c.f.r), written for
// this project with exactly the methods IronSourceAds overrides. No network, no rendering.
package com.ironsource.c.f;

import com.ironsource.c.d.b;
import com.ironsource.c.e.k;

public interface r {
    void r_();

    void s_();

    void a_(boolean available);

    void t_();

    void u_();

    void a(k reward);

    void a_(b error);

    void b(k placement);
}

// Stand-in for the ironSource SDK's interstitial listener (com.ironsource.c.f.i), written for this
// project with exactly the methods IronSourceAds overrides. No network, no rendering.
package com.ironsource.c.f;

import com.ironsource.c.d.b;

public interface i {
    void a();

    void a(b error);

    void b();

    void c();

    void d();

    void b_(b error);

    void e();
}

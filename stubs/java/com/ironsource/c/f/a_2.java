// Stand-in for the ironSource SDK's banner listener (com.ironsource.c.f.a_2), written for this
// project with exactly the methods IronSourceAds overrides. No network, no rendering.
package com.ironsource.c.f;

import com.ironsource.c.d.b;

public interface a_2 {
    void a();

    void a(b error);

    void b();

    void c();

    void d();

    void e();
}

/*
 * Builds a component that holds its two config modules and twenty-four providers, one for each
 * graph index from 0 through 23, all created in the constructor. Most come from
 * Diagnostics.AppUtils.lazyGraphConfig given this component and an index. Indices 7 and 18 get a
 * SwitchingProvider placed inside a CachedProvider, and index 4 gets a bare SwitchingProvider.
 * Every provider is handed this component, so they share its modules and can reach each other's
 * fields through it. context() reads the Context from the camera pipe config held by
 * cameraPipeConfigModule and refuses a null one.
 */
package androidx.camera.camera2.pipe.config;

import android.content.Context;

import androidx.camera.camera2.pipe.CameraPipe;

import inject.CachedProvider;
import inject.InstanceProvider;

import nullchecks.NullChecks;

public final class CameraPipeComponentImpl implements CameraPipeComponent {
  /**
   * Always this same object, as assigned in the constructor.
   */
  public final CameraPipeComponentImpl cameraPipeComponentImpl;

  public final CameraPipeConfigModule cameraPipeConfigModule;

  public final ThreadConfigModule threadConfigModule;

  /**
   * d through z and A_3 each wrap one graph index, but the index is not in field order: for
   * example, d is index 1 and e is index 0.
   */
  public final InstanceProvider d;

  public final InstanceProvider e;

  public final InstanceProvider f;

  public final InstanceProvider g;

  public final InstanceProvider h;

  public final InstanceProvider i;

  public final InstanceProvider j;

  public final InstanceProvider k;

  public final InstanceProvider l;

  public final InstanceProvider m;

  public final InstanceProvider n;

  public final InstanceProvider o;

  public final InstanceProvider p;

  public final InstanceProvider q;

  public final InstanceProvider r;

  public final InstanceProvider s;

  public final InstanceProvider t;

  public final InstanceProvider u;

  public final SwitchingProvider v;

  public final InstanceProvider w;

  public final InstanceProvider x;

  public final InstanceProvider y;

  public final InstanceProvider z;

  public final InstanceProvider A_3;

  public CameraPipeComponentImpl(CameraPipeConfigModule cameraPipeConfigModule,
      ThreadConfigModule threadConfigModule) {
    // UNSET marks a CachedProvider that holds no instance yet, and both caches below start with
    // it.
    Object unset = CachedProvider.UNSET;
    // The three are set before any provider is handed this.
    cameraPipeComponentImpl = this;
    this.cameraPipeConfigModule = cameraPipeConfigModule;
    this.threadConfigModule = threadConfigModule;
    d = Diagnostics.AppUtils.lazyGraphConfig(this, 1);
    e = Diagnostics.AppUtils.lazyGraphConfig(this, 0);
    f = Diagnostics.AppUtils.lazyGraphConfig(this, 5);
    // Providers 7 and 18 are wrapped in a cache here directly.
    SwitchingProvider switchingProvider = new SwitchingProvider(this, 7);
    CachedProvider cachedProvider = new CachedProvider();
    cachedProvider.instance = unset;
    cachedProvider.source = switchingProvider;
    g = cachedProvider;
    h = Diagnostics.AppUtils.lazyGraphConfig(this, 8);
    i = Diagnostics.AppUtils.lazyGraphConfig(this, 9);
    j = Diagnostics.AppUtils.lazyGraphConfig(this, 10);
    k = Diagnostics.AppUtils.lazyGraphConfig(this, 6);
    l = Diagnostics.AppUtils.lazyGraphConfig(this, 12);
    m = Diagnostics.AppUtils.lazyGraphConfig(this, 13);
    n = Diagnostics.AppUtils.lazyGraphConfig(this, 11);
    o = Diagnostics.AppUtils.lazyGraphConfig(this, 17);
    p = Diagnostics.AppUtils.lazyGraphConfig(this, 16);
    SwitchingProvider switchingProvider2 = new SwitchingProvider(this, 18);
    CachedProvider cachedProvider2 = new CachedProvider();
    cachedProvider2.instance = unset;
    cachedProvider2.source = switchingProvider2;
    q = cachedProvider2;
    r = Diagnostics.AppUtils.lazyGraphConfig(this, 19);
    s = Diagnostics.AppUtils.lazyGraphConfig(this, 15);
    t = Diagnostics.AppUtils.lazyGraphConfig(this, 20);
    u = Diagnostics.AppUtils.lazyGraphConfig(this, 14);
    // v keeps the bare SwitchingProvider for index 4, with no cache around it, unlike g and q.
    v = new SwitchingProvider(this, 4);
    w = Diagnostics.AppUtils.lazyGraphConfig(this, 3);
    x = Diagnostics.AppUtils.lazyGraphConfig(this, 2);
    y = Diagnostics.AppUtils.lazyGraphConfig(this, 21);
    z = Diagnostics.AppUtils.lazyGraphConfig(this, 22);
    A_3 = Diagnostics.AppUtils.lazyGraphConfig(this, 23);
  }

  /**
   * Throws through NullChecks.requireNotNull if the config carries no Context; otherwise it
   * returns the stored one and makes no lookup of its own.
   */
  public final Context context() {
    CameraPipe.Config config = cameraPipeConfigModule.a;
    Context context = config.a;
    NullChecks.requireNotNull(context);
    return context;
  }
}

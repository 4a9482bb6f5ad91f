package com.google.android.m4b.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.m4b.maps.g.f;
import com.google.android.m4b.maps.j.w;
import com.google.android.m4b.maps.model.RuntimeRemoteException;
import com.google.android.m4b.maps.o.c;
import com.google.android.m4b.maps.o.e;
import com.google.android.m4b.maps.listeners.ai;
import com.google.android.m4b.maps.listeners.al;
import com.google.android.m4b.maps.listeners.am;
import com.google.android.m4b.maps.listeners.ap;
import com.google.android.m4b.maps.listeners.aq;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a {@link StreetViewPanorama} object in a {@link Fragment}. A {@link StreetViewPanorama} can
 * be acquired by calling {@link #getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback)}.
 */
public class StreetViewPanoramaFragment extends Fragment {

  /**
   * The {@link Bundle} key used to pass {@link StreetViewPanoramaOptions} when
   * instantiating a {@link StreetViewPanoramaFragment}.
   */
  public static final String ARG_OPTIONS = "StreetViewPanoramaOptions";

  /**
   * Every lifecycle callback below is forwarded to this helper. It creates the panorama wrapper
   * once an activity and a wrapper holder are both known.
   */
  private final StreetViewLifecycleHelper delegate;
  /**
   * Cached panorama wrapper to avoid creating a new instance every time {@link
   * #getStreetViewPanorama} is called.
   */
  private StreetViewPanorama panorama;

  /**
   * Forwards lifecycle events to the remote {@link am} delegate.
   */
  static final class StreetViewDelegateWrapper implements c {

    private final am delegate;
    private final Fragment fragment;

    public StreetViewDelegateWrapper(Fragment fragment, am delegate) {
      this.delegate = w.a(delegate);
      this.fragment = w.a(fragment);
    }

    @Override
    public final void a(Activity activity, Bundle options, Bundle state) {
      try {
        // No options are read from the bundle here.
        StreetViewPanoramaOptions streetViewPanoramaOptions = null;
        // Options are always passed as null on inflation, whatever the bundle holds.
        delegate.a(com.google.android.m4b.maps.o.d.a(activity), streetViewPanoramaOptions,
            state);
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    @Override
    public final void a(Bundle args) {
      try {
        // A null saved state becomes an empty bundle, so the fragment's options can still be added
        // and the delegate never receives null.
        if (args == null) {
          args = new Bundle();
        }
        Bundle fragmentArgs = fragment.getArguments();
        // Options passed through newInstance(StreetViewPanoramaOptions) are copied into the state
        // bundle. Without arguments or the key, the bundle is passed on unchanged.
        if (fragmentArgs != null && fragmentArgs.containsKey(ARG_OPTIONS)) {
          ap.a(args, ARG_OPTIONS, fragmentArgs.getParcelable(ARG_OPTIONS));
        }
        delegate.a(args);
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      try {
        return (View) com.google.android.m4b.maps.o.d.a(
            delegate.a(
                com.google.android.m4b.maps.o.d.a(inflater),
                com.google.android.m4b.maps.o.d.a(container),
                savedInstanceState));
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    @Override
    public final void a() {
      try {
        delegate.b();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    @Override
    public final void b() {
      try {
        delegate.c();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    @Override
    public final void c() {
      try {
        delegate.d();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    @Override
    public final void d() {
      try {
        delegate.e();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    @Override
    public final void e() {
      try {
        delegate.f();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    @Override
    public final void b(Bundle outState) {
      try {
        delegate.b(outState);
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    public final am getRemoteDelegate() {
      return delegate;
    }

    public final void getPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
      try {
        delegate.a(new ai.a() {
          @Override
          public final void a(al panoramaDelegate) {
            // A new StreetViewPanorama is built for every ready event. Only getStreetViewPanorama
            // caches its wrapper.
            callback.onStreetViewPanoramaReady(new StreetViewPanorama(panoramaDelegate));
          }
        });
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }
  }

  /**
   * Delegates the lifecycle events to the {@link StreetViewDelegateWrapper} obtained from the Maps
   * library.
   */
  static final class StreetViewLifecycleHelper extends
      com.google.android.m4b.maps.o.a<StreetViewDelegateWrapper> {

    private e<StreetViewDelegateWrapper> wrapperHolder;
    private Activity activity;

    private final List<OnStreetViewPanoramaReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Fragment fragment;

    StreetViewLifecycleHelper(Fragment fragment) {
      this.fragment = fragment;
    }

    @Override
    protected final void a(e<StreetViewDelegateWrapper> wrapperHolder) {
      this.wrapperHolder = wrapperHolder;
      createPanorama();
    }

    /**
     * Creates a panorama if the wrapper holder from the Maps library has been set, and the parent
     * Activity used to create the fragment is also set. Both are needed by the wrapper holder to
     * create the delegate.
     */
    public final void createPanorama() {
      // createPanorama is called from a(e), onAttach, onInflate and getStreetViewPanorama, so the
      // last of them does the work. While a() is non-null, repeated calls return without creating
      // another wrapper.
      if (activity == null || wrapperHolder == null || a() != null) {
        return;
      }

      try {
        MapsInitializer.initialize(activity);
        am fragmentDelegate = aq.a(activity).c(
            com.google.android.m4b.maps.o.d.a(activity));
        // The wrapper is handed over before the queued callbacks are flushed, because
        // requestPanorama keeps queueing while a() is null.
        wrapperHolder.a(new StreetViewDelegateWrapper(fragment, fragmentDelegate));

        // Queued callbacks run in request order. If a RemoteException escapes mid-loop, the list
        // is not cleared.
        for (OnStreetViewPanoramaReadyCallback onReadyCallback : pendingCallbacks) {
          a().getPanoramaAsync(onReadyCallback);
        }
        pendingCallbacks.clear();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      } catch (f e) {
        // Maps services are unavailable; the panorama is left uncreated.
      }
    }

    /**
     * Passes the callback to the delegate wrapper, or queues it until the wrapper exists.
     */
    public final void requestPanorama(OnStreetViewPanoramaReadyCallback callback) {
      // Nothing is deduplicated: the same callback requested twice is called twice.
      if (a() != null) {
        a().getPanoramaAsync(callback);
      } else {
        pendingCallbacks.add(callback);
      }
    }
  }


  /**
   * Creates the fragment; its lifecycle events are forwarded to a
   * {@link StreetViewLifecycleHelper}.
   */
  public StreetViewPanoramaFragment() {
    // The helper keeps this fragment so the wrapper can read getArguments() during onCreate.
    delegate = new StreetViewLifecycleHelper(this);
  }

  public static StreetViewPanoramaFragment newInstance() {
    return new StreetViewPanoramaFragment();
  }

  /**
   * Creates a new {@link StreetViewPanoramaFragment} with initial options provided through a {@link
   * StreetViewPanoramaOptions} parcelable object.
   *
   * @param options the configuration parameters for the {@link StreetViewPanoramaFragment} to be
   *        created.
   * @return the created {@link StreetViewPanoramaFragment}
   */
  public static StreetViewPanoramaFragment newInstance(StreetViewPanoramaOptions options) {
    StreetViewPanoramaFragment fragment = new StreetViewPanoramaFragment();
    Bundle arguments = new Bundle();
    // This bundle is read back under ARG_OPTIONS in the wrapper's a(Bundle) during onCreate.
    arguments.putParcelable(ARG_OPTIONS, options);
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Returns the panorama contained in this fragment.
   *
   * @see #getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback)
   *
   * @deprecated prefer using
   *             {@link #getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback)}
   */
  @Deprecated
  public final StreetViewPanorama getStreetViewPanorama() {
    // The panorama can be returned before getStreetViewPanoramaAsync is ever used. The result is
    // null until an activity, a holder and a remote delegate all exist.
    delegate.createPanorama();
    am fragmentDelegate = delegate.a() == null ?
        null : delegate.a().getRemoteDelegate();
    if (fragmentDelegate == null) {
      return null;
    }

    try {
      al panoramaDelegate = fragmentDelegate.a();
      // A null delegate returns null but keeps the cached wrapper. Reuse depends on binder
      // identity, not equals.
      if (panoramaDelegate == null) {
        return null;
      } else if (panorama == null || panorama.a().asBinder() != panoramaDelegate.asBinder()) {
        // Avoid creating a panorama wrapper object if we already have one for the same
        // delegate.
        panorama = new StreetViewPanorama(panoramaDelegate);
      }
      return panorama;
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  @Override
  public void setArguments(Bundle args) {
    // Arguments must be in place before onCreate, when the wrapper copies the options out of them.
    super.setArguments(args);
  }

  /**
   * Hands the activity to the lifecycle helper so that the panorama can be created.
   *
   * @param activity the activity the fragment is attached to
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The activity is set first; createPanorama returns early without it.
    delegate.activity = activity;
    delegate.createPanorama();
  }

  /**
   * Hands the activity to the lifecycle helper and forwards the inflate event with an empty
   * options bundle.
   *
   * @param activity the activity the fragment is inflated in
   * @param attrs the attributes from the layout
   * @param state the saved state
   */
  @Override
  public void onInflate(Activity activity, AttributeSet attrs, Bundle state) {
    super.onInflate(activity, attrs, state);
    // The activity is set before createPanorama, which returns early without it.
    delegate.activity = activity;
    delegate.createPanorama();
    Bundle args = new Bundle();
    delegate.a(activity, args, state);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate.a(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return delegate.a(inflater, container, savedInstanceState);
  }

  @Override
  public void onResume() {
    // The delegate resumes after the fragment and pauses, destroys and trims before it, keeping it
    // inside the fragment's active span.
    super.onResume();
    delegate.b();
  }

  @Override
  public void onPause() {
    delegate.c();
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    delegate.d();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    delegate.e();
    super.onDestroy();
  }

  @Override
  public void onLowMemory() {
    delegate.f();
    super.onLowMemory();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Parcelables from this library must be unparceled with its class loader.
      savedInstanceState.setClassLoader(StreetViewPanoramaFragment.class.getClassLoader());
    }
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      // The loader is set before super and the delegate write into the bundle.
      outState.setClassLoader(StreetViewPanoramaFragment.class.getClassLoader());
    }
    super.onSaveInstanceState(outState);
    // The delegate writes its state after the fragment's own.
    delegate.b(outState);
  }

  /**
   * Requests the panorama along with a callback object, which will be triggered when the
   * {@link StreetViewPanorama} instance is ready to be used.
   *
   * @param callback called when the panorama is ready to be used.
   */
  public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
    w.b("getStreetViewPanoramaAsync() must be called on the main thread");
    // The callback waits in the helper's queue until a wrapper exists.
    delegate.requestPanorama(callback);
  }
}

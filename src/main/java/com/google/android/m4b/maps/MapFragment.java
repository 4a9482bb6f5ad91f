package com.google.android.m4b.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.m4b.maps.j.w;
import com.google.android.m4b.maps.model.RuntimeRemoteException;
import com.google.android.m4b.maps.o.c;
import com.google.android.m4b.maps.o.e;
import com.google.android.m4b.maps.listeners.ap;
import com.google.android.m4b.maps.listeners.aq;
import com.google.android.m4b.maps.listeners.f;
import com.google.android.m4b.maps.listeners.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a {@link GoogleMap} object in a {@link Fragment}.  A {@link GoogleMap}
 * can be acquired by calling {@link #getMapAsync(OnMapReadyCallback)}.
 */
public class MapFragment extends Fragment {

  /**
   * The {@link Bundle} key used to pass {@link GoogleMapOptions} when instantiating
   * a {@link MapFragment}.
   */
  public static final String ARG_OPTIONS = "MapOptions";

  /**
   * Every lifecycle callback below is forwarded to this helper. It creates the map wrapper once an
   * activity and a wrapper holder are both known.
   */
  private final MapLifecycleHelper delegate;
  /**
   * Cached map wrapper to avoid creating a new instance every time {@link #getMap} is called.
   */
  private GoogleMap map;

  /**
   * Forwards lifecycle events to the remote {@link j} delegate.
   */
  static final class MapDelegateWrapper implements c {

    private final j delegate;
    private final Fragment fragment;

    public MapDelegateWrapper(Fragment fragment, j delegate) {
      this.delegate = w.a(delegate);
      this.fragment = w.a(fragment);
    }

    @Override
    public final void a(Activity activity, Bundle options, Bundle state) {
      // onInflate stores options built from the layout attributes under ARG_OPTIONS, so this reads
      // those rather than the fragment arguments.
      GoogleMapOptions mapOptions = (GoogleMapOptions) options.getParcelable(ARG_OPTIONS);
      try {
        delegate.a(com.google.android.m4b.maps.o.d.a(activity), mapOptions, state);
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
        // Options passed through newInstance(GoogleMapOptions) are copied into the state bundle.
        // Without arguments or the key, the bundle is passed on unchanged.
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

    public final j getRemoteDelegate() {
      return delegate;
    }

    public final void getMapAsync2(final OnMapReadyCallback callback) {
      try {
        delegate.a(new com.google.android.m4b.maps.y.w.a() {
          @Override
          public final void a(f mapDelegate) {
            // A new GoogleMap is built for every ready event. Only getMap caches its wrapper.
            callback.onMapReady(new GoogleMap(mapDelegate));
          }
        });
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    public final void enterAmbient(Bundle ambientDetails) {
      try {
        delegate.c(ambientDetails);
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    public final void exitAmbient() {
      try {
        delegate.h();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }
  }

  /**
   * Delegates the lifecycle events to the {@link MapDelegateWrapper} obtained from the Maps
   * library.
   */
  static final class MapLifecycleHelper extends
      com.google.android.m4b.maps.o.a<MapDelegateWrapper> {

    private e<MapDelegateWrapper> wrapperHolder;
    private Activity activity;

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Fragment fragment;

    MapLifecycleHelper(Fragment fragment) {
      this.fragment = fragment;
    }

    @Override
    protected final void a(e<MapDelegateWrapper> wrapperHolder) {
      this.wrapperHolder = wrapperHolder;
      createMap();
    }

    /**
     * Creates a map if the wrapper holder from the Maps library has been set, and the parent
     * Activity used to create the fragment is also set. Both are needed by the wrapper holder to
     * create the delegate.
     */
    public final void createMap() {
      // createMap is called from a(e), onAttach, onInflate and getMap, so whichever call comes
      // last does the work. While a() is non-null, repeated calls return without creating a second
      // wrapper.
      if (activity == null || wrapperHolder == null || a() != null) {
        return;
      }

      try {
        MapsInitializer.initialize(activity);
        j fragmentDelegate = aq.a(activity).b(
            com.google.android.m4b.maps.o.d.a(activity));
        if (fragmentDelegate  == null) {
          // No delegate yet; a later call tries again.
          return;
        }
        // The wrapper is handed over before the queued callbacks are flushed, because requestMap
        // keeps queueing while a() is null.
        wrapperHolder.a(new MapDelegateWrapper(fragment, fragmentDelegate));

        // Queued callbacks run in the order they were requested. If a RemoteException escapes
        // mid-loop, the list is not cleared.
        for (OnMapReadyCallback onReadyCallback : pendingCallbacks) {
          a().getMapAsync2(onReadyCallback);
        }
        pendingCallbacks.clear();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      } catch (com.google.android.m4b.maps.g.f e) {
        // Maps services are unavailable; the map is left uncreated.
      }
    }

    /**
     * Nothing is deduplicated: the same callback requested twice is called twice.
     */
    public final void requestMap(OnMapReadyCallback callback) {
      if (a() != null) {
        a().getMapAsync2(callback);
      } else {
        pendingCallbacks.add(callback);
      }
    }
  }

  /**
   * Creates the fragment; its lifecycle events are forwarded to a {@link MapLifecycleHelper}.
   */
  public MapFragment() {
    // The helper keeps this fragment so the wrapper can read getArguments() when onCreate runs.
    delegate = new MapLifecycleHelper(this);
  }

  public static MapFragment newInstance() {
    return new MapFragment();
  }

  /**
   * Creates a new {@link MapFragment} with initial options provided through a {@link
   * GoogleMapOptions} parcelable object.
   *
   * @param options the configuration parameters for the {@link MapFragment} to be created.
   * @return the created {@link MapFragment}
   */
  public static MapFragment newInstance(GoogleMapOptions options) {
    MapFragment fragment = new MapFragment();
    Bundle arguments = new Bundle();
    // This bundle is read back under ARG_OPTIONS in the wrapper's a(Bundle) during onCreate.
    arguments.putParcelable(ARG_OPTIONS, options);
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Returns the map contained in this fragment.
   *
   * @see #getMapAsync
   *
   * @deprecated prefer using {@link #getMapAsync(OnMapReadyCallback)}
   */
  @Deprecated
  public final GoogleMap getMap() {

    // A map can be returned here before getMapAsync is ever used. The result is null until an
    // activity, a holder and a remote delegate all exist.
    delegate.createMap();
    j fragmentDelegate = delegate.a() == null ?
        null : delegate.a().getRemoteDelegate();
    if (fragmentDelegate == null) {
      return null;
    }

    try {
      f mapDelegate = fragmentDelegate.a();
      // A null delegate returns null but keeps the cached wrapper. Reuse depends on binder
      // identity, not equals.
      if (mapDelegate == null) {
        return null;
      } else if (map == null || map.a().asBinder() != mapDelegate.asBinder()) {
        // Avoid creating a map wrapper object if we already have one for the same delegate.
        map = new GoogleMap(mapDelegate);
      }
      return map;
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
}

  /**
   * Hands the activity to the lifecycle helper so that the map can be created.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The activity is set first; createMap returns early without it.
    delegate.activity = activity;
    delegate.createMap();
  }

  @Override
  public void onInflate(Activity activity, AttributeSet attrs, Bundle state) {
    super.onInflate(activity, attrs, state);
    delegate.activity = activity;
    delegate.createMap();
    // Layout attributes, not fragment arguments, supply the options forwarded on inflation.
    GoogleMapOptions options = GoogleMapOptions.createFromAttributes(activity, attrs);
    Bundle args = new Bundle();
    args.putParcelable(ARG_OPTIONS, options);
    delegate.a(activity, args, state);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate.a(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = delegate.a(inflater, container, savedInstanceState);
    // A clickable view consumes the touch events it receives instead of letting them reach views
    // behind the map.
    result.setClickable(true);
    return result;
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
      savedInstanceState.setClassLoader(MapFragment.class.getClassLoader());
    }
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      // The loader is set before super and the delegate write into the bundle.
      outState.setClassLoader(MapFragment.class.getClassLoader());
    }
    super.onSaveInstanceState(outState);
    // The delegate writes its state after the fragment's own.
    delegate.b(outState);
  }
  /**
   * Forwards an enter-ambient event to the map delegate, if it exists.
   *
   * @param ambientDetails the ambient details to pass on
   *
   */
  public final void onEnterAmbient(Bundle ambientDetails) {
    w.b("onEnterAmbient must be called on the main thread.");
    // Ambient events are dropped, not queued, when no wrapper exists yet.
    if (delegate.a() != null) {
      delegate.a().enterAmbient(ambientDetails);
    }
  }

  /**
   * Forwards an exit-ambient event to the map delegate, if it exists.
   */
  public final void onExitAmbient() {
    w.b("onExitAmbient must be called on the main thread.");
    if (delegate.a() != null) {
      delegate.a().exitAmbient();
    }
  }

  /**
   * Sets a callback object which will be triggered when the {@link GoogleMap} instance is ready to
   * be used. Until the map delegate exists, the callback is queued.
   * @param callback the callback object to set
   */
  public void getMapAsync(OnMapReadyCallback callback) {
    w.b("getMapAsync must be called on the main thread.");
    // The callback waits in the helper's queue until a wrapper exists.
    delegate.requestMap(callback);
  }

  @Override
  public void setArguments(Bundle args) {
    // Arguments must be in place before onCreate, when the wrapper copies the options out of them.
    super.setArguments(args);
  }
}

// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react;

import android.app.Application;
import android.util.Log;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds what React Native's instance manager starts: one React context and the native modules of
 * every package that getPackages() hands over, by the name JavaScript finds them under.
 */
public abstract class ReactNativeHost {
  private static final String TAG = "ReactNativeHost";

  private final Application application;
  private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
  private ReactApplicationContext reactContext;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  protected abstract List<ReactPackage> getPackages();

  /** Null loads the bundle packaged in the APK assets. */
  protected String getJSBundleFile() {
    return null;
  }

  protected String getJSMainModuleName() {
    return "index.android";
  }

  public abstract boolean getUseDeveloperSupport();

  public synchronized ReactApplicationContext getReactContext() {
    if (reactContext == null) {
      reactContext = new ReactApplicationContext(application);
      String bundle = getJSBundleFile();
      Log.i(TAG, "JS bundle " + (bundle != null ? bundle : "assets://index.android.bundle")
          + ", main module " + getJSMainModuleName() + ", developer support " + getUseDeveloperSupport());
      for (ReactPackage reactPackage : getPackages()) {
        for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
          nativeModules.put(module.getName(), module);
        }
      }
      Log.i(TAG, "native modules " + nativeModules.keySet());
    }
    return reactContext;
  }

  public Map<String, NativeModule> getNativeModules() {
    getReactContext();
    return nativeModules;
  }
}

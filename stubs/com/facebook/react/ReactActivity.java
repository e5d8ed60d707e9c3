// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

/** The activity that shows the JavaScript app; a FragmentActivity here. */
public abstract class ReactActivity extends FragmentActivity {
  private final ReactActivityDelegate delegate;

  protected ReactActivity() {
    delegate = createReactActivityDelegate();
  }

  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate.onCreate();
  }

  @Override
  protected void onResume() {
    super.onResume();
    delegate.onResume();
  }

  @Override
  protected void onDestroy() {
    delegate.onDestroy();
    super.onDestroy();
  }
}

// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react;

import java.util.ArrayList;
import java.util.Arrays;
import org.wonday.orientation.OrientationPackage;

/** What autolinking generates from package.json: one package per native dependency. */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {}

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(new OrientationPackage()));
  }
}

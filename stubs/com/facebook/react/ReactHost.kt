// Stand-in for React Native's host (its runtime cannot run on the JVM here): see README.
package com.facebook.react

/** The new architecture's host; nothing here calls into it. */
interface ReactHost

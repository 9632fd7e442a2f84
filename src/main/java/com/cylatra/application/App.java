/*
 * Keeps the running Application in a static field so code without a context can reach it;
 * getInstance returns null until onCreate runs.
 */
package com.cylatra.application;

import android.app.Application;

/**
 * The application; gives the rest of the app its context
 */
public class App extends Application {
  private static App instance;

  public static App getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    instance = this;
  }
}

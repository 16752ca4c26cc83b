package com.zendavik.abook.di;

import com.zendavik.abook.App;
import com.zendavik.abook.di.component.ApplicationComponent;
import com.zendavik.abook.di.component.DaggerApplicationComponent;
import com.zendavik.abook.di.module.ApplicationModule;

// The app's one component; Java so that Kotlin reaches it both as Injector.appComponent and Injector.getAppComponent()
public final class Injector {
  public static ApplicationComponent appComponent;

  private Injector() {
  }

  public static void init(App app) {
    appComponent = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(app)).build();
  }

  public static ApplicationComponent getAppComponent() {
    return appComponent;
  }
}

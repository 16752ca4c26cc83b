package com.raizlabs.android.dbflow.config;

import com.zendavik.abook.data.database.AppDatabase_Database;
import com.raizlabs.android.dbflow.converter.BooleanConverter;

// The registration of the app's database and global type converters that FlowManager.init loads (DBFlow's generated form)
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    typeConverters.put(Boolean.class, new BooleanConverter());
    new AppDatabase_Database(this);
  }
}

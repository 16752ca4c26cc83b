/*
 * Gives a select over every Shelf column, listed explicitly from the generated table.
 */
package com.zendavik.abook.data.database.modelFactory

import com.zendavik.abook.data.model.app.Shelf_Table
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select

fun selectShelf(): Select = SQLite.select(*Shelf_Table.ALL_COLUMN_PROPERTIES)

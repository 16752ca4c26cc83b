/*
 * Wraps a single non-null string so it gets data-class equality and copying.
 */
package com.zendavik.abook.data.model.app

data class Name(val name: String)

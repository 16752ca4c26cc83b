/*
 * Wraps a single Throwable so it can travel as an event.
 */
package com.zendavik.abook.event

class AppErrorEvent(val error: Throwable)

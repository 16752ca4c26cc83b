/*
 * A stateless singleton event; receiving it is the whole message.
 */
package com.zendavik.abook.event

object UpdateShelfEvent

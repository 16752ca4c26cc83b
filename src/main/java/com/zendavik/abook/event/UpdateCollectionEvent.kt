/*
 * A stateless singleton event whose arrival alone is the signal.
 */
package com.zendavik.abook.event

object UpdateCollectionEvent

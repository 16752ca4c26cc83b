/*
 * Carries the Wi-Fi-only setting as one immutable flag.
 */
package com.zendavik.abook.event

class WifiOnlyState(val wifiOnly: Boolean)

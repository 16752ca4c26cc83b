/*
 * Holds the content and callbacks of one settings entry: text, optional subtitle and colour, click
 * and long-click actions, and an optional switch with its label, starting state and change
 * callback.
 */
package com.zendavik.abook.data.model.app

class InfoSettings(
    title: String,
    subtitle: String? = null,
    titleColor: Int? = null,
    action: (() -> Unit)? = null,
    switchTitle: String? = null,
    switchValue: Boolean = false,
    switchBlock: ((Boolean) -> Unit)? = null,
    extraAction: (() -> Unit)? = null
) {
    val text = title
    val subText = subtitle
    val textColor = titleColor
    val actionToClick = action
    val switcherDesc = switchTitle
    val switchState = switchValue
    val actionToSwitch = switchBlock
    val actionToLongClick = extraAction
}

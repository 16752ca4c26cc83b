package com.zendavik.abook.view.activity

import com.zendavik.abook.presentation.main.MainActivity

/** The main screen on tablets: screens given in its extras open over it. */
class MainActivityTablet : MainActivity()

/*
 * Presenter for the stories screen that takes appsFlyerManager in its constructor and adds no
 * members to BasePresenter.
 */
package com.zendavik.abook.presentation.stories

import com.zendavik.abook.data.appsFlyer.AppsFlyerManager
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.mvp.BaseView

class StoriesPresenter(private val appsFlyerManager: AppsFlyerManager) : BasePresenter<BaseView>()

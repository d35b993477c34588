/*
 * Shows the splash layout, stores any push deeplink from the intent extras and registers the
 * languages configured in the build, then asks for the store version. If the store reports a newer
 * version than the installed one, it loads translations and opens UpdateScreen. Otherwise it runs
 * a chain of calls: device registration, the home call, the animation program, then translations.
 * Each call starts only inside the previous one's callback, and the chain then opens Dashboard and
 * finishes this screen.
 */
package nl.eltatro.core.controller

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle

import nl.eltatro.BuildConfig
import nl.eltatro.R
import nl.eltatro.core.api.CoreApi
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.DeeplinkPush
import nl.alverex.api.ApiHelper
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.ApplicationActivity
import nl.alverex.wemalibrary.DeviceProfileHelper
import nl.alverex.wemalibrary.statusBarHeight
import nl.alverex.wemalibrary.globalContext

class SplashScreen : ApplicationActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splashscreen)

        // Store the deeplink passed in with a push
        intent.getStringExtra("type")?.let { CoreDataStorage.deeplink = DeeplinkPush(it, intent.getStringExtra("id") ) }

        LanguageHelper.setAvailableLanguages(BuildConfig.languages.toList())
        LanguageHelper.setAvailableLanguagesTexts(BuildConfig.languagesTexts.toList())

        ApiHelper.checkPlaystoreVersion {
            var pInfo: PackageInfo? = null
            try {
                pInfo = packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // A store version of 0, or no package info, leads to the normal startup chain. For
            // example, store version 12 against installed versionCode 11 leads to the update
            // screen.
            if (pInfo != null && it.value != 0 && it.value!! > pInfo.versionCode) {
                LanguageHelper.getAllTranslations {
                    startActivity(Intent(this@SplashScreen, UpdateScreen::class.java))
                    finish()
                }
            }else{
                DeviceProfileHelper.registerDevice {
                    CoreApi.getHomeCall {
                        CoreApi.getAllAnimationProgram {
                            LanguageHelper.getAllTranslations {
                                statusBarHeight
                                startActivity(Intent(globalContext, Dashboard::class.java))
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }


}

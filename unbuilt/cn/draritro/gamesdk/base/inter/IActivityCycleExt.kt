/*
 * Extends IActivityCycle with callbacks for configuration changes and window focus changes.
 */
package cn.draritro.gamesdk.base.inter

import android.content.res.Configuration

interface IActivityCycleExt : IActivityCycle {

    fun onConfigurationChanged(newConfig: Configuration)

    fun onWindowFocusChanged(hasFocus: Boolean)
}

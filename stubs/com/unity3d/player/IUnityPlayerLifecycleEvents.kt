// Stand-in for the Unity engine's player callbacks (see UnityPlayer).
package com.unity3d.player

interface IUnityPlayerLifecycleEvents {
    fun onUnityPlayerUnloaded()

    fun onUnityPlayerQuitted()
}

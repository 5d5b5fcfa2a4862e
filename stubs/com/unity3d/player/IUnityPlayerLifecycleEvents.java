/* Stand-in for the Unity engine's player lifecycle callbacks: the engine itself is not rebuilt. */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}

/*
 * Keeps one lazily created SDKWrapper and, in test, sends a fixed message to Unity's QNSDKHelper
 * object before returning a fixed string.
 */
package com.solrovik.qy;

import com.unity3d.player.UnityPlayer;

public class SDKWrapper
{
	private static SDKWrapper mInstace;

	public static SDKWrapper getInstance(){
		if(mInstace == null){
			// Built on the first call only; later calls return this same object.
			mInstace = new SDKWrapper();
		}
		return mInstace;
	}
	public SDKWrapper(){
	}
	//test function
	public String test() {
		//test native send message to unity(GameObject.method(string));
		UnityPlayer.UnitySendMessage("QNSDKHelper","TestReceiveMessage","messageFromNative");
		
		return "SDKWrapper test";
	}
}

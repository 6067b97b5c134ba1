/*
 * Callback contract with a single method that receives a SuperCallBack.
 */
package com.beldano.sdk.socket.interfaces.callback;

import com.beldano.sdk.socket.callback.SuperCallBack;

public  interface ICallBack {
   void onCallBack(SuperCallBack superCallBack);
}

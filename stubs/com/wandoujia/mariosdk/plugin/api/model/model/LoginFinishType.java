// Stand-in for the Wandoujia games SDK.
package com.wandoujia.mariosdk.plugin.api.model.model;

public enum LoginFinishType {
    LOGIN_SUCCESS, CANCEL
}

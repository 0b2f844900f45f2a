/*
 * Client result codes: 0 means success, -1 means error.
 */
package com.doodlemobile.gamecenter.utils;

public class DGlobalParams {
	public static final int Client_SUCCESS = 0;
	public static final int Client_ERROR = -1;
}

package com.qihoo.a.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The account centre's AIDL interface "com.qihoo.accountcenter.aidl.IAccountService". b is its
 * server side, c its client proxy. Each call returns an int and fills the caller's out array.
 */
public interface a extends IInterface {
	int a(String sid, String appkey, String method, int times, String params, String validateCode, String[] outParams) throws RemoteException;

	int b(String sid, String appkey, String method, int times, String requestId, String validateCode, String[] outParams) throws RemoteException;

	int a(String sid, String appkey, String method, String[] outParams) throws RemoteException;

	int a(String sid, String appkey, int times, String[] outParams) throws RemoteException;
}

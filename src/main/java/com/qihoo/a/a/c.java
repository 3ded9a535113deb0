/*
 * Client-side proxy for a that turns each method call into a Binder transaction on the remote
 * object. Each method fills a pooled Parcel with the interface token, its arguments and the out
 * array's length, then calls transact with its code from 1 to 4. It rethrows any exception the
 * remote side wrote, reads the int result and copies the returned strings into the caller's array.
 * Both parcels are recycled in the finally block on every path.
 */
package com.qihoo.a.a;

import android.os.RemoteException;

final class c implements a {

	/**
	 * The remote binder this proxy wraps, which asBinder returns.
	 */
	private android.os.IBinder mRemote;

	c(android.os.IBinder remote) {
		this.mRemote = remote;
	}

	@Override
	public android.os.IBinder asBinder() {
		return mRemote;
	}

	@Override
	public int a(java.lang.String sid, java.lang.String appkey, java.lang.String method, int times, java.lang.String params, java.lang.String validateCode, java.lang.String[] outParams) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.qihoo.accountcenter.aidl.IAccountService");
			_data.writeString(sid);
			_data.writeString(appkey);
			_data.writeString(method);
			_data.writeInt(times);

			_data.writeString(params);

			_data.writeString(validateCode);

			// Only the length is sent, or -1 for null, because the other side fills outParams
			// instead of reading it.
			if (outParams==null)
				_data.writeInt(-1);

			else
				_data.writeInt(outParams.length);

			// Flag 0 makes this a blocking call that waits for the reply.
			mRemote.transact(1, _data, _reply, 0);
			// Must come first: it rethrows any exception the stub recorded, and only after that
			// does the reply hold the result int.
			_reply.readException();
			_result = _reply.readInt();

			// Fills outParams in place, which is how the caller receives the out values; the
			// reply's array must match its length.
			_reply.readStringArray(outParams);

		} finally {
			// Returns both parcels to the pool, after which neither may be used.
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int b(java.lang.String sid, java.lang.String appkey, java.lang.String method, int times, java.lang.String requestId, java.lang.String validateCode, java.lang.String[] outParams) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.qihoo.accountcenter.aidl.IAccountService");
			_data.writeString(sid);
			_data.writeString(appkey);
			_data.writeString(method);
			_data.writeInt(times);

			_data.writeString(requestId);

			_data.writeString(validateCode);

			if (outParams==null)
				_data.writeInt(-1);

			else
				_data.writeInt(outParams.length);

			// Code 2 uses the same layout as code 1, with requestId in the slot where code 1 puts
			// params.
			mRemote.transact(2, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();

			_reply.readStringArray(outParams);

		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int a(java.lang.String sid, java.lang.String appkey, java.lang.String method, java.lang.String[] outParams) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.qihoo.accountcenter.aidl.IAccountService");
			_data.writeString(sid);
			_data.writeString(appkey);
			_data.writeString(method);

			if (outParams==null)
				_data.writeInt(-1);

			else
				_data.writeInt(outParams.length);

			// Code 3 sends only three strings before the array length.
			mRemote.transact(3, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();

			_reply.readStringArray(outParams);

		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int a(java.lang.String sid, java.lang.String appkey, int times, java.lang.String[] outParams) throws RemoteException {
		android.os.Parcel _data = android.os.Parcel.obtain();
		android.os.Parcel _reply = android.os.Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.qihoo.accountcenter.aidl.IAccountService");
			_data.writeString(sid);
			_data.writeString(appkey);
			_data.writeInt(times);

			if (outParams==null)
				_data.writeInt(-1);

			else
				_data.writeInt(outParams.length);

			// Code 4 puts the int right after two strings, matching the order in which the stub
			// reads them.
			mRemote.transact(4, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();

			_reply.readStringArray(outParams);

		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}

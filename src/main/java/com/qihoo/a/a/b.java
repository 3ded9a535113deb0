/*
 * Receives Binder transactions for interface a and turns each one into a call on the abstract
 * methods that a subclass implements. Codes 1 to 4 check the interface token, read the arguments
 * in the order the proxy c writes them, call the matching method, and write back an int result
 * followed by the out string array. The static a(IBinder) returns the local object when the binder
 * lives in this process, and otherwise wraps it in c.
 */
package com.qihoo.a.a;

import android.os.Binder;
import android.os.RemoteException;

public abstract class b extends Binder implements a {
	public b() {
		// Registering this object under the descriptor lets queryLocalInterface in a(IBinder) find
		// it for callers in the same process.
		attachInterface(this, "com.qihoo.accountcenter.aidl.IAccountService");
	}

	@Override
	public android.os.IBinder asBinder() {
		return this;
	}

	/**
	 * A null binder gives null. A same-process binder is returned as itself, so no marshalling
	 * happens.
	 */
	public static a a(android.os.IBinder obj) {
		if (obj==null)
			return null;
		android.os.IInterface iin = obj.queryLocalInterface("com.qihoo.accountcenter.aidl.IAccountService");
		if (((iin!=null)&&(iin instanceof a)))
			return ((a)iin);
		return new c(obj);
	}

	@Override
	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
		java.lang.String _arg0;
		java.lang.String _arg1;
		java.lang.String _arg2;
		int _arg3;
		java.lang.String _arg4;
		java.lang.String _arg5;
		int _result;
		java.lang.String[] _arg6;
		int _alen6;
		int _arg7;
		boolean _ret = true;
		switch (code) {
		case 1: {
			data.enforceInterface("com.qihoo.accountcenter.aidl.IAccountService");
			_arg0 = data.readString();
			_arg1 = data.readString();
			_arg2 = data.readString();
			_arg3 = data.readInt();
			_arg4 = data.readString();
			_arg5 = data.readString();
			_alen6 = data.readInt();
			_arg6 = null;
			// The caller sends only the array length, or -1 for null. An empty array of that
			// length is made for the method to fill and is then written back.
			if (_alen6>=0) {
				_arg6 = new java.lang.String[_alen6];
			}
			_result = this.a(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringArray(_arg6);

		}
		break;
		case 2: {
			data.enforceInterface("com.qihoo.accountcenter.aidl.IAccountService");
			_arg0 = data.readString();
			_arg1 = data.readString();
			_arg2 = data.readString();
			_arg3 = data.readInt();
			_arg4 = data.readString();
			_arg5 = data.readString();
			_alen6 = data.readInt();
			_arg6 = null;
			if (_alen6>=0) {
				_arg6 = new java.lang.String[_alen6];
			}
			_result = this.b(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringArray(_arg6);

		}
		break;
		case 3: {
			data.enforceInterface("com.qihoo.accountcenter.aidl.IAccountService");
			_arg0 = data.readString();
			_arg1 = data.readString();
			_arg2 = data.readString();
			_alen6 = data.readInt();
			_arg6 = null;
			if (_alen6>=0) {
				_arg6 = new java.lang.String[_alen6];
			}
			// Code 3 reads only three strings before the array length.
			_result = this.a(_arg0, _arg1, _arg2, _arg6);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringArray(_arg6);

		}
		break;
		case 4: {
			data.enforceInterface("com.qihoo.accountcenter.aidl.IAccountService");
			_arg0 = data.readString();
			_arg1 = data.readString();
			// Code 4 reads an int right after two strings, with no third string.
			_arg7 = data.readInt();
			_alen6 = data.readInt();
			_arg6 = null;
			if (_alen6>=0) {
				_arg6 = new java.lang.String[_alen6];
			}
			_result = this.a(_arg0, _arg1, _arg7, _arg6);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringArray(_arg6);

		}
		break;
		// Answers with the descriptor so the other side can check which interface it reached.
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.qihoo.accountcenter.aidl.IAccountService");
			_ret = true;
		}
		break;
		default: {
			// Unknown codes go to Binder's default handling, and its return value becomes the
			// result.
			_ret = super.onTransact(code, data, reply, flags);
		}
		}

		return _ret;
	}
}

/*
 * Binder stub that registers itself under a fixed descriptor and answers the descriptor query with
 * that descriptor. Every other transaction code goes to Binder's default handling.
 */
package app.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ProcessConnectionStub extends Binder implements IInterface {
	public ProcessConnectionStub() {
		attachInterface(this, "com.xy.kom.acheckin.ProcessConnection");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != 1598968902) { // INTERFACE_TRANSACTION
			return super.onTransact(code, data, reply, flags);
		}
		// The reply repeats the descriptor passed to attachInterface, so both sides name the same
		// interface.
		reply.writeString("com.xy.kom.acheckin.ProcessConnection");
		return true;
	}
}

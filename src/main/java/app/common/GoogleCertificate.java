/*
 * Binder stub that gives remote callers a certificate's bytes and hash. The hash is
 * Arrays.hashCode of the 25-byte array passed to the constructor, while the full content comes
 * from the subclass's getCertificateBytes. equals checks the hash first, then compares the full
 * bytes. onTransact answers code 1 with the wrapped bytes and code 2 with the hash.
 */
package app.common;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import binderutil.ParcelWriter;

import dynamic.WrappedObject;

import internal.CertificateData;

import ipc.IpcStub;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class GoogleCertificate extends IpcStub implements CertificateData {
	public final int hash;

	public GoogleCertificate(byte[] bytes) {
		super("com.google.android.gms.common.internal.ICertData", 1);
		// Any length other than 25 is rejected, so every instance hashes exactly 25 bytes.
		if (bytes.length != 25) {
			throw new IllegalArgumentException();
		}
		this.hash = Arrays.hashCode(bytes);
	}

	public static byte[] toLatin1Bytes(String str) {
		try {
			return str.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	public abstract byte[] getCertificateBytes();

	@Override
	public final boolean equals(Object obj) {
		if (obj != null && (obj instanceof GoogleCertificate)) {
			try {
				// Keeps the remote failure handler below reachable for the compiler.
				if (false) {
					throw (RemoteException) null;
				}
				GoogleCertificate other = (GoogleCertificate) obj;
				// Unequal hashes reject cheaply, before the full arrays are fetched and compared.
				if (other.hash != this.hash) {
					return false;
				}
				byte[] certificateBytes = other.getCertificateBytes();
				byte[] unwrapped = (byte[]) WrappedObject.unwrap(new WrappedObject(certificateBytes));
				return Arrays.equals(getCertificateBytes(), unwrapped);
			} catch (RemoteException e) {
				Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
			}
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply) {
		if (code == 1) {
			byte[] certificateBytes = getCertificateBytes();
			WrappedObject wrapped = new WrappedObject(certificateBytes);
			reply.writeNoException();
			ParcelWriter.writeBinder(reply, wrapped);
		} else {
			if (code != 2) {
				// Unknown codes return false, so the transaction is reported as unhandled.
				return false;
			}
			reply.writeNoException();
			reply.writeInt(this.hash);
		}
		return true;
	}
}

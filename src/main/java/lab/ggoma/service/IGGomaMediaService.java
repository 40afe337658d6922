/*
 * Carries calls from a client to the media service over Binder and back. On the client side, a
 * Proxy method writes the interface token and then each argument into a Parcel in a fixed order,
 * and sends it under the method's transaction code. On the service side, Stub.onTransact picks the
 * method by that code, reads the arguments back in the same order, calls the service's
 * implementation, and writes the exception status followed by any result. Both sides share the
 * DESCRIPTOR string, the TRANSACTION_ constants and each method's argument order, so a change to
 * one must be made to the other in the same way.
 */
package lab.ggoma.service;

/**
 * Binder interface of GGomaMediaService, written out by hand in the form the aidl tool generates
 * for IGGomaMediaService.aidl. Stub is what the service's binder extends; asInterface gives a
 * client in the same process the service's own object and any other client a Proxy that
 * parcels each call.
 */
public interface IGGomaMediaService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IGGomaMediaService {
        /**
         * The proxy writes this token first with writeInterfaceToken and the stub checks it with
         * enforceInterface, so the same string must be used in both processes.
         */
        private static final String DESCRIPTOR = "lab.ggoma.service.IGGomaMediaService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on this binder
            // return it, which is how asInterface avoids a Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IGGomaMediaService interface, generating a proxy if needed.
         */
        public static IGGomaMediaService asInterface(android.os.IBinder obj) {
            // A null binder, as from a connection that gave none, yields a null interface rather
            // than a Proxy that could not work.
            if (obj == null) {
                return null;
            }
            // Returns non-null only when the binder object lives in this process and was attached
            // under the same descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGGomaMediaService) {
                return (IGGomaMediaService) iin;
            }
            // A new Proxy wraps the binder on each call, so callers should keep the result rather
            // than call asInterface again for every method.
            return new IGGomaMediaService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is itself the binder; the Proxy instead hands back the remote binder it
            // wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case below consumes data in exactly the order the matching Proxy method wrote
            // it; reading one value too many or too few shifts every later argument.
            String descriptor = DESCRIPTOR;
            switch (code) {
                // The system's interface query gets the descriptor without a token check, because
                // it is not one of this interface's own calls.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_isAvailable: {
                    // Rejects a parcel whose leading token is not DESCRIPTOR by throwing
                    // SecurityException, before any argument is read.
                    data.enforceInterface(descriptor);
                    boolean _result = this.isAvailable();
                    // Marks the call as successful; the proxy's readException consumes this marker
                    // before it reads the result.
                    reply.writeNoException();
                    // Booleans travel as ints, true as 1 and false as 0, and any non-zero int
                    // reads back as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startRecordTargetGame: {
                    data.enforceInterface(descriptor);
                    // Title, package name and the show flag come in the order
                    // startRecordTargetGame in the Proxy writes them.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _arg2 = (0 != data.readInt());
                    this.startRecordTargetGame(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setScreenShareEnable: {
                    data.enforceInterface(descriptor);
                    boolean _arg0 = (0 != data.readInt());
                    this.setScreenShareEnable(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pickPhoto: {
                    data.enforceInterface(descriptor);
                    android.content.Intent _arg0;
                    // A nullable Intent is prefixed by an int: 1 means the Intent's fields follow,
                    // 0 means null and nothing follows, matching the Proxy's pickPhoto.
                    if (0 != data.readInt()) {
                        _arg0 = android.content.Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.pickPhoto(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createMediaProjection: {
                    data.enforceInterface(descriptor);
                    // The result code precedes the Intent's presence flag, so it must be read
                    // first.
                    int _arg0 = data.readInt();
                    android.content.Intent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = android.content.Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.createMediaProjection(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRun: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isRun();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isRecordMode: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isRecordMode();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkRaidMode: {
                    data.enforceInterface(descriptor);
                    android.content.Intent _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = android.content.Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The video type string follows the Intent, or directly follows the 0 flag
                    // when the Intent was null.
                    String _arg1 = data.readString();
                    this.checkRaidMode(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkLiveAvailableResult: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    // For example, a proxy call with isYoutube true writes 1, and 0 != 1 gives
                    // true here.
                    boolean _arg1 = (0 != data.readInt());
                    this.checkLiveAvailableResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed above go to Binder's own handling, which returns false for
                    // codes it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IGGomaMediaService {
            /**
             * The binder of the service side; every call below goes through its transact.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isAvailable() throws android.os.RemoteException {
                // Both parcels come from Parcel's pool and are recycled in the finally block, so
                // they are returned even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: the thread waits until the service has
                    // filled the reply.
                    mRemote.transact(Stub.TRANSACTION_isAvailable, _data, _reply, 0);
                    // Rethrows an exception the service side wrote in place of the no-exception
                    // marker; it must precede reading the result, which follows that marker in the
                    // reply.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The result is copied out before recycling, since the reply parcel may not be
                // read after it is recycled.
                return _result;
            }

            @Override
            public void startRecordTargetGame(String title, String packageName, boolean showOrHide) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(title);
                    _data.writeString(packageName);
                    // The flag goes last, after both strings, so that the stub reads it third.
                    _data.writeInt(showOrHide ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_startRecordTargetGame, _data, _reply, 0);
                    // A void call still waits for the reply so that an exception from the service
                    // reaches the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setScreenShareEnable(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setScreenShareEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pickPhoto(android.content.Intent data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 written here is the presence flag that onTransact tests before
                    // creating the Intent.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_pickPhoto, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void createMediaProjection(int resultCode, android.content.Intent intent) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The result code goes before the Intent flag, in the order
                    // createMediaProjection in onTransact reads them.
                    _data.writeInt(resultCode);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_createMediaProjection, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isRun() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isRun, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isRecordMode() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isRecordMode, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void checkRaidMode(android.content.Intent intent, String videoType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The string is written after the Intent part whether or not the Intent was
                    // null, so the stub always finds it in the same place.
                    _data.writeString(videoType);
                    mRemote.transact(Stub.TRANSACTION_checkRaidMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkLiveAvailableResult(int resultCode, boolean isYoutube) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    _data.writeInt(isYoutube ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_checkLiveAvailableResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION, one per method; renumbering one makes an
         * older client on the other side reach a different method or the default case.
         */
        static final int TRANSACTION_isAvailable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_startRecordTargetGame = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setScreenShareEnable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_pickPhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_createMediaProjection = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isRun = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isRecordMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_checkRaidMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_checkLiveAvailableResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    }

    /**
     * Every method may throw RemoteException, because a Proxy call fails when the transaction
     * cannot reach the service, for example after its process has died.
     */
    public boolean isAvailable() throws android.os.RemoteException;

    public void startRecordTargetGame(String title, String packageName, boolean showOrHide) throws android.os.RemoteException;

    public void setScreenShareEnable(boolean enable) throws android.os.RemoteException;

    public void pickPhoto(android.content.Intent data) throws android.os.RemoteException;

    public void createMediaProjection(int resultCode, android.content.Intent intent) throws android.os.RemoteException;

    public boolean isRun() throws android.os.RemoteException;

    public boolean isRecordMode() throws android.os.RemoteException;

    /**
     * The Intent may be null; it is sent with a presence flag, as the stub's matching case shows.
     */
    public void checkRaidMode(android.content.Intent intent, String videoType) throws android.os.RemoteException;

    public void checkLiveAvailableResult(int resultCode, boolean isYoutube) throws android.os.RemoteException;
}

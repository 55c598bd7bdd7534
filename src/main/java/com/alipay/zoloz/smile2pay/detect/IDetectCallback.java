/*
 * Defines the Binder interface that delivers detection events across processes, together with its
 * Stub and Proxy marshalling. A sender gets a Proxy from Stub.asInterface. Each call writes the
 * interface token, the arguments, and a 1/0 presence flag before every nullable Bundle or
 * response, then sends a one-way transaction. On the receiving side, Stub.onTransact checks the
 * token, reads the arguments in the same order and dispatches to the abstract methods. The wire
 * format carries no names, so the transaction codes and argument order must match exactly on both
 * ends. Within one process, asInterface returns the local object and calls skip parcelling.
 */
package com.alipay.zoloz.smile2pay.detect;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alipay.zoloz.smile2pay.verify.Smile2PayResponse;

import java.util.List;

/**
 * 事件回调接口
 */
public interface IDetectCallback extends IInterface {

    /**
     * 请求执行发生错误。
     *
     * @param code  错误码
     * @param msg   错误信息
     * @param extInfo 扩展信息
     */
    void onError(final String code, final String msg, final Bundle extInfo) throws RemoteException;

    /**
     * 人脸检测通知
     *
     * @param hasFace  是否有人脸
     * @param hasAfter 是否为新的人脸
     * @param extInfo  额外参数，key范围如下
     *                 <ul>
     *                 <li>{@link DetectCallback#KEY_AVATAR}</li>
     *                 </ul>
     */
    void onFaceDetect(final boolean hasFace, final boolean hasAfter, final Bundle extInfo) throws RemoteException;

    /**
     * 人脸检测跟踪
     *
     * @param faceAttrs 画面中检测到的人脸信息
     * @param extInfo   额外参数
     * @see FaceAttr
     */
    void onFaceTrack(final List<FaceAttr> faceAttrs, Bundle extInfo) throws RemoteException;

    /**
     * 本次请求结果通知
     *
     * @param smile2PayResponse 请求执行的反馈结果
     * @see Smile2PayResponse
     */
    void onFaceVerify(final Smile2PayResponse smile2PayResponse) throws RemoteException;

    /**
     * 触发一些事件
     *
     * @param triggerCode  触发事件
     * @param triggerState 触发状态
     * @param extInfo      额外参数
     * @see DetectCallback#EVENT_CODE_HAS_FACE
     */
    void onTriggerEvent(final int triggerCode, final boolean triggerState, final Bundle extInfo) throws RemoteException;

    /**
     * Receiving end: a subclass implements the five event methods, and onTransact unpacks incoming
     * parcels into calls on them.
     */
    abstract class Stub extends Binder implements IDetectCallback {

        /**
         * Token that each Proxy call writes and onTransact enforces; both ends must use the
         * identical string.
         */
        private static final String DESCRIPTOR = "com.alipay.zoloz.smile2pay.detect.IDetectCallback";

        /**
         * Codes are assigned consecutively from FIRST_CALL_TRANSACTION; a peer that numbers them
         * differently would dispatch events to the wrong method.
         */
        static final int TRANSACTION_onTriggerEvent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFaceTrack = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFaceDetect = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFaceVerify = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface finds
         * it when caller and Stub share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when one is registered under
         * DESCRIPTOR, and otherwise a Proxy that parcels each call.
         */
        public static IDetectCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDetectCallback) {
                return (IDetectCallback) iin;
            }
            return new IDetectCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTriggerEvent:
                    // enforceInterface throws SecurityException if the parcel's token is not
                    // DESCRIPTOR, so a mismatched sender never reaches dispatch.
                    data.enforceInterface(DESCRIPTOR);
                    final int triggerCode = data.readInt();
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    final boolean triggerState = data.readInt() != 0;
                    Bundle extInfo;
                    // Presence flag written by the Proxy: 0 means a null Bundle, otherwise a
                    // Bundle follows.
                    if (data.readInt() != 0) {
                        extInfo = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extInfo = null;
                    }
                    this.onTriggerEvent(triggerCode, triggerState, extInfo);
                    return true;
                case TRANSACTION_onFaceTrack:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list written by writeTypedList through FaceAttr.CREATOR; a null
                    // list sent by the Proxy comes back as null.
                    List<FaceAttr> faceAttrs = data.createTypedArrayList(FaceAttr.CREATOR);
                    if (data.readInt() != 0) {
                        extInfo = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extInfo = null;
                    }
                    onFaceTrack(faceAttrs, extInfo);
                    return true;
                case TRANSACTION_onFaceDetect:
                    data.enforceInterface(DESCRIPTOR);
                    // hasFace is read before hasAfter, matching the Proxy's write order.
                    final boolean hasFace = data.readInt() != 0;
                    final boolean hasAfter = data.readInt() != 0;
                    if (data.readInt() != 0) {
                        extInfo = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extInfo = null;
                    }
                    onFaceDetect(hasFace, hasAfter, extInfo);
                    return true;
                case TRANSACTION_onFaceVerify:
                    data.enforceInterface(DESCRIPTOR);
                    Smile2PayResponse smile2PayResponse;
                    if (data.readInt() != 0) {
                        smile2PayResponse = Smile2PayResponse.CREATOR.createFromParcel(data);
                    } else {
                        smile2PayResponse = null;
                    }
                    onFaceVerify(smile2PayResponse);
                    return true;
                // The second string is passed as the interface's msg argument, even though it is
                // named subCode on both ends of the transport.
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    final String errorCode = data.readString();
                    final String subCode = data.readString();
                    if (data.readInt() != 0) {
                        extInfo = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extInfo = null;
                    }
                    onError(errorCode, subCode, extInfo);
                    return true;
            }
            // Unrecognised codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sending end: packs each call into a Parcel and transacts it on the remote binder.
         */
        private static class Proxy implements IDetectCallback {

            private IBinder mRemote;

            Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onTriggerEvent(int triggerCode, boolean triggerState, Bundle extInfo) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(triggerCode);
                    data.writeInt(triggerState ? 1 : 0);
                    if (extInfo != null) {
                        data.writeInt(1);
                        extInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply parcel means the call returns without waiting,
                    // and exceptions thrown by the receiver are not reported back here.
                    mRemote.transact(TRANSACTION_onTriggerEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFaceTrack(List<FaceAttr> faceAttrs, Bundle extInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes a -1 length for a null list, which the receiver reads
                    // back as null.
                    data.writeTypedList(faceAttrs);
                    if (extInfo != null) {
                        data.writeInt(1);
                        extInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onFaceTrack, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFaceDetect(boolean hasFace, boolean hasAfter, Bundle extInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // hasFace must be written before hasAfter, since onTransact reads them in this
                    // order.
                    data.writeInt(hasFace ? 1 : 0);
                    data.writeInt(hasAfter ? 1 : 0);
                    if (extInfo != null) {
                        data.writeInt(1);
                        extInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onFaceDetect, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFaceVerify(Smile2PayResponse smile2PayResponse) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence-flag scheme as the Bundles: 1 followed by the response's own
                    // parcel data, or 0 for null.
                    if (smile2PayResponse != null) {
                        data.writeInt(1);
                        smile2PayResponse.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onFaceVerify, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onError(String code, String subCode, Bundle extInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // code is written before subCode, and onTransact reads them back as errorCode
                    // then subCode.
                    data.writeString(code);
                    data.writeString(subCode);
                    if (extInfo != null) {
                        data.writeInt(1);
                        extInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

}

/*
 * Lets a receiver cross processes inside a Parcel and routes incoming send calls to
 * onReceiveResult. writeToParcel creates a ReceiverStub under the object's lock on first use and
 * writes its binder; the Parcel constructor on the other side turns that binder back into an
 * IResultReceiver with asInterface. When the stub's send runs, it posts a ResultRunnable to
 * handler if one is set and otherwise calls onReceiveResult on the calling thread.
 */
package app.ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A structure for receiving a callback result from another application.
 */
public class ResultReceiver implements Parcelable {

    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor, which leaves
     * handler null and local false.
     */
    public static final Parcelable.Creator<ResultReceiver> CREATOR =
            new Creator<ResultReceiver>() {
                @Override
                public ResultReceiver createFromParcel(Parcel in) {
                    return new ResultReceiver(in);
                }

                @Override
                public ResultReceiver[] newArray(int size) {
                    return new ResultReceiver[size];
                }
            };

    final boolean local;

    final Handler handler;
    /**
     * Null until the first writeToParcel on a locally made instance; an unparcelled instance holds
     * the sender's binder here.
     */
    IResultReceiver receiver;

    ResultReceiver(Parcel in) {
        this.local = false;
        this.handler = null;
        this.receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    /**
     * Override to receive the result.
     *
     * @param resultCode The returned result code.
     * @param resultData The returned data.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lock makes concurrent writes share one stub instead of each creating its own.
        synchronized (this) {
            if (receiver == null) {
                ReceiverStub stub = new ReceiverStub();
                receiver = stub;
            }
            dest.writeStrongBinder(receiver.asBinder());
        }
    }

    class ReceiverStub extends IResultReceiver.Stub {

        @Override
        public void send(final int resultCode, final Bundle resultData) {
            if (handler != null) {
                // Posting moves onReceiveResult onto the handler's thread rather than the thread
                // that delivered send.
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }
}

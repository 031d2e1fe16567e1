package app.dynamic;

import android.os.IInterface;

import com.google.android.gms.internal.common.k_2;

/** Java interface for a generic remote object wrapper. */
public interface IObjectWrapper extends IInterface {

    /**
     * Abstract: subclasses supply the behaviour and all share one descriptor.
     */
    abstract class ObjectWrapperStub extends k_2 implements IObjectWrapper {

        /** Constructs the stub with its interface descriptor. */
        public ObjectWrapperStub() {
            // Fixed interface descriptor passed to the base constructor.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}

// Stand-in for the phone's EGL context (a GPU device this machine lacks), for the tests and the start
// only: it has no GL. EGL10's constants make one, so it stands ahead of android-all's class too.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    /**
     * Drops the handle, which the real class keeps as its native context.
     */
    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}

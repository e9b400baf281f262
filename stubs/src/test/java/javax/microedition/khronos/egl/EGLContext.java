// Stand-in for the phone's EGL (a GPU device this machine lacks), for the tests and the start only:
// every EGL10 call succeeds with one config, and a context (EGLContextImpl) has no GL, so GL draws
// nothing.
// It stands ahead of android-all's class of the same name on the test class path.
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                // Ignores the requested attributes and gives one bare config and a count of one,
                // where real EGL reports only matching configs.
                if (method.getName().equals("eglChooseConfig")) {
                    EGLConfig[] configs = (EGLConfig[]) args[2];
                    if (configs != null && configs.length > 0) {
                        configs[0] = new EGLConfig() {
                        };
                    }
                    int[] count = (int[]) args[4];
                    if (count != null) {
                        count[0] = 1;
                    }
                }
                if (type == boolean.class) {
                    return true;
                } else if (type == int.class) {
                    return EGL10.EGL_SUCCESS;
                } else if (type == EGLDisplay.class) {
                    return new EGLDisplay() {
                    };
                } else if (type == EGLSurface.class) {
                    return new EGLSurface() {
                    };
                } else if (type == EGLContext.class) {
                    return new EGLContextImpl(0);
                }
                // eglQueryString, for one, gives null here instead of the driver's text.
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}

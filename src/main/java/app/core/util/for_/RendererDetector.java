/*
 * Finds the GPU renderer name and caches it both in a field and in shared preferences. getRenderer
 * reads the field first, then the stored preference. When neither holds a value, addProbeView puts
 * a tiny GLSurfaceView into the given layout. Once that view's GL surface is created, its renderer
 * callback reads GL_RENDERER, saves it and sets the field, so later getRenderer calls find it.
 * Callers reach a lazily created shared instance through getInstance.
 */
package app.core.util.for_;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.prefs.PrefsUtil;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererDetector {

    public String renderer;
    public static RendererDetector instance;

    public RendererDetector() {
    }

    public static RendererDetector getInstance() {
        if (instance == null) {
            instance = new RendererDetector();
        }
        return instance;
    }

    /**
     * A stored preference is copied into the field, so later calls skip the preference read. If
     * neither source holds a value, the field is returned as it is, which may be null or empty.
     */
    public String getRenderer() {
        if (!TextUtils.isEmpty(renderer)) {
            return renderer;
        } else if (!TextUtils.isEmpty(PrefsUtil.readString(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer"))) {
            renderer = PrefsUtil.readString(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer");
            return renderer;
        } else {
            return renderer;
        }
    }

    // Adds a 1dp GL view so the GL renderer name can be read once it is created
    public void addProbeView(Activity activity, RelativeLayout mainRelativeLayout) {
        try {
            // A probe view is added only when both the field and the stored preference are empty.
            // Any exception while building it is logged and swallowed.
            if (TextUtils.isEmpty(renderer) && TextUtils.isEmpty(PrefsUtil.readString(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer"))) {

                NeoLog.i("getRenderer", "#####GL_RENDERER renderer is null  ", "");
                ProbeView mProbeView = new ProbeView(activity);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Converts 1dp to pixels for the screen density, e.g. 3 px at density 3.0. The
                // cast truncates, so at least 1 px is kept, e.g. density 0.75 still gives 1.
                params.height = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()));
                params.width = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()));
                // The probe sits centred horizontally at the top of the layout, with a zero top
                // margin.
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, activity.getResources().getDisplayMetrics());

                mainRelativeLayout.addView(mProbeView, params);
            } else {
                NeoLog.i("getRenderer", "#####GL_RENDERER renderer is", "");
            }
        } catch (Exception e) {
            NeoLog.i("getRenderer #####GL_RENDERER renderer is Exception" + e.getLocalizedMessage());
        }
    }

    public class ProbeView extends GLSurfaceView {
        public RendererCallback callback;

        public ProbeView(Context p_context) {
            super(p_context);
            // Asks for an 8-bit RGBA config with no depth or stencil buffer.
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            callback = new RendererCallback();
            setRenderer(callback);
        }
    }

    public class RendererCallback implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread once the surface exists. The name is saved to preferences
            // first and then kept in the field.
            NeoLog.i("onSurfaceCreated", "GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER), "");
            String modelType = gl.glGetString(GL10.GL_RENDERER);
            PrefsUtil.saveString(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer", modelType);
            renderer = modelType;
        }

        @Override
        public void onDrawFrame(GL10 glUnused) {
        }
    }
}

/*
 * Sets up, before each test, a local image server and a resumed activity for Robolectric tests of
 * GlideImageLoader. url and newImageView only work after startServer has run, since they read the
 * server and root it creates. awaitChange runs the main looper until a view shows a new drawable.
 */
package com.quadalio.qfimage.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadalio.MainLooperWait;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A local HTTP server of 40x30 PNGs (any path ending in .png; 404 otherwise) and an activity
 * that lays out 100x100 ImageViews.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GlideTestBase {

    protected final MockWebServer server = new MockWebServer();
    protected final GlideImageLoader loader = new GlideImageLoader();
    protected Activity activity;
    private FrameLayout root;

    /**
     * A new TYPE_INT_RGB image is zero-filled, so the encoded PNG is all black.
     */
    protected static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Before
    public void startServer() throws Exception {
        // Encoded once and shared by every response, so all .png paths serve identical bytes.
        byte[] png = png();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath keeps the query, so "/a.png?v=1" gets 404. Each answer gets a new
                // Buffer, since a Buffer is emptied once it is read.
                return request.getPath().endsWith(".png")
                        ? new MockResponse().setBody(new Buffer().write(png))
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // setup() takes the activity through create, start and resume before any view is added to
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected String url(String path) {
        return server.url(path).toString();
    }

    protected ImageView newImageView() {
        ImageView view = new ImageView(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        return view;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(String what, BooleanSupplier condition) {
        MainLooperWait.await(what, condition, () -> "");
    }

    /** Waits until the view shows something other than the given drawable (null: nothing). */
    protected static Drawable awaitChange(ImageView view, Drawable before) {
        // Compared by reference, so a new Drawable object counts as a change even when it shows
        // the same image.
        await("image", () -> view.getDrawable() != null && view.getDrawable() != before);
        return view.getDrawable();
    }

    protected static String size(Drawable drawable) {
        // Gives, for example, "40x30". A drawable without an intrinsic size reports -1, giving
        // "-1x-1".
        return drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
    }
}

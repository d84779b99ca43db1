/*
 * Loads one in-memory PNG into ImageViews through GlideImageLoader from four sources: an HTTP URL
 * plain, an HTTP URL with a placeholder and circle crop, a file, and a framework resource. It
 * builds an empty 40 by 30 RGB image, queues it twice on a MockWebServer (one response per URL
 * load) and writes the same bytes to the activity's cache directory. Each load goes into its own
 * view in a FrameLayout on a Robolectric activity, and printResult reports the drawable before and
 * after. Finally it lists the recorded requests with their Authorization header, which
 * ImageHeaders supplied.
 */
package com.quadalio.examples;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadalio.qfimage.glide.GlideImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import imageconfig.ImageHeaders;
import imageconfig.ImageOptions;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * qfimage loading a PNG from a local HTTP server, a file and a framework resource into ImageViews.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageExample {

    /**
     * Set in run before newImageView uses it.
     */
    private FrameLayout root;

    /**
     * Each view gets a fixed 100 by 100 size inside root, so every load has a sized target.
     */
    private ImageView newImageView(Activity activity) {
        ImageView view = new ImageView(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        return view;
    }

    /**
     * It captures the drawable shown before loading and waits for a non-null, different one, so a
     * placeholder shown at first doesn't end the wait. With no placeholder, before is null and any
     * drawable ends it. After the ten-second limit of runUntil it prints whatever is there.
     */
    private static void printResult(String what, ImageView view) throws InterruptedException {
        Drawable before = view.getDrawable();
        System.out.println(what + ": shows " + describe(before) + " at first");
        MainLooper.runUntil(() -> view.getDrawable() != null && view.getDrawable() != before);
        System.out.println("  ends with " + describe(view.getDrawable()));
    }

    /**
     * Gives the class name with intrinsic width and height, or "nothing" for null.
     */
    private static String describe(Drawable drawable) {
        return drawable == null ? "nothing" : drawable.getClass().getSimpleName() + " "
                + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
    }

    @Test
    public void run() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        MockWebServer server = new MockWebServer();
        // MockWebServer hands queued responses out in order whatever the path, so these two serve
        // /plain.png and /circle.png.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        File file = new File(activity.getCacheDir(), "local.png");
        Files.write(file.toPath(), png.toByteArray());

        GlideImageLoader loader = new GlideImageLoader();
        // Set before any load, so every request the server records should carry it.
        ImageHeaders.INSTANCE.getHeaders().put("Authorization", "Bearer example");
        // Ten megabytes, set before the first load, since ImageLoader applies the size only if it
        // is set before the loader starts.
        loader.setCacheSize(10L * 1024 * 1024);

        ImageView plain = newImageView(activity);
        loader.loadUrl(plain, server.url("/plain.png").toString());
        printResult("URL " + server.url("/plain.png") + ", plain", plain);

        ImageOptions options = new ImageOptions();
        options.setPlaceHolder(android.R.drawable.ic_menu_gallery);
        options.setCircleCrop(true);
        ImageView circle = newImageView(activity);
        loader.loadUrlWithOptions(circle, server.url("/circle.png").toString(), options);
        printResult("URL " + server.url("/circle.png") + ", placeholder and circle crop", circle);

        ImageView local = newImageView(activity);
        loader.loadFile(local, file);
        printResult("file " + file.getName(), local);

        ImageView resource = newImageView(activity);
        loader.loadResource(resource, android.R.drawable.ic_delete);
        printResult("resource android.R.drawable.ic_delete", resource);

        // The count is read once; takeRequest then returns each recorded request in arrival order.
        for (int i = server.getRequestCount(); i > 0; i--) {
            RecordedRequest request = server.takeRequest();
            System.out.println("server got " + request.getPath() + " with Authorization: "
                    + request.getHeader("Authorization"));
        }
        server.shutdown();
    }
}

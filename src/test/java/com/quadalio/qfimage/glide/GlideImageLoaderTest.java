package com.quadalio.qfimage.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import imageconfig.ImageHeaders;
import imageconfig.ImageOptions;

public class GlideImageLoaderTest extends GlideTestBase {

    private File pngFile(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), png());
        return file;
    }

    private static ImageOptions fixedSize() {
        ImageOptions options = new ImageOptions();
        options.setCropMiddle(true);
        options.setWidth(20);
        options.setHeight(10);
        return options;
    }

    @Test
    public void loadsUrlFileUriAndResourcePlain() throws Exception {
        ImageView url = newImageView();
        loader.loadUrl(url, url("/plain.png"));
        ImageView file = newImageView();
        loader.loadFile(file, pngFile("plain-file.png"));
        ImageView uri = newImageView();
        loader.loadUri(uri, Uri.fromFile(pngFile("plain-uri.png")));
        ImageView resource = newImageView();
        loader.loadResource(resource, android.R.drawable.ic_delete);

        // A 40x30 image fitted into a 100x100 view.
        assertEquals("100x75", size(awaitChange(url, null)));
        assertEquals("100x75", size(awaitChange(file, null)));
        assertEquals("100x75", size(awaitChange(uri, null)));
        assertTrue(awaitChange(resource, null) instanceof BitmapDrawable);
    }

    @Test
    public void loadsUrlFileUriAndResourceWithOptions() throws Exception {
        ImageView url = newImageView();
        loader.loadUrlWithOptions(url, url("/options.png"), fixedSize());
        ImageView file = newImageView();
        loader.loadFileWithOptions(file, pngFile("options-file.png"), fixedSize());
        ImageView uri = newImageView();
        loader.loadUriWithOptions(uri, Uri.fromFile(pngFile("options-uri.png")), fixedSize());
        ImageView resource = newImageView();
        loader.loadResourceWithOptions(resource, android.R.drawable.ic_delete, fixedSize());

        assertEquals("20x10", size(awaitChange(url, null)));
        assertEquals("20x10", size(awaitChange(file, null)));
        assertEquals("20x10", size(awaitChange(uri, null)));
        assertEquals("20x10", size(awaitChange(resource, null)));
    }

    @Test
    public void everyStringRequestCarriesTheHeadersAsTheyAreThen() throws Exception {
        ImageHeaders.INSTANCE.getHeaders().put("X-Token", "first");
        ImageView view = newImageView();
        loader.loadUrl(view, url("/first.png"));
        awaitChange(view, null);
        assertEquals("first", server.takeRequest().getHeader("X-Token"));

        ImageHeaders.INSTANCE.getHeaders().put("X-Token", "second");
        ImageView other = newImageView();
        loader.loadUrl(other, url("/second.png"));
        awaitChange(other, null);
        assertEquals("second", server.takeRequest().getHeader("X-Token"));
    }

    @Test
    public void buildHeaderUrlCarriesTheHeadersOfWhenItWasBuilt() {
        ImageHeaders.INSTANCE.getHeaders().put("X-Token", "built");
        GlideUrl glideUrl = loader.buildHeaderUrl("https://example.com/a.png");
        ImageHeaders.INSTANCE.getHeaders().put("X-Token", "later");

        assertEquals("built", glideUrl.getHeaders().get("X-Token"));
        assertEquals("https://example.com/a.png", glideUrl.toStringUrl());
    }

    @Test
    public void placeholderShowsFirstAndTheErrorImageOnFailure() throws Exception {
        ImageOptions options = new ImageOptions();
        options.setPlaceHolder(android.R.drawable.ic_input_add);
        options.setErrorHolder(android.R.drawable.ic_delete);
        ImageView view = newImageView();
        loader.loadUrlWithOptions(view, url("/missing"), options);

        Drawable placeholder = view.getDrawable();
        assertEquals(android.R.drawable.ic_input_add, shadowOf(placeholder).getCreatedFromResId());
        Drawable error = awaitChange(view, placeholder);
        assertEquals(android.R.drawable.ic_delete, shadowOf(error).getCreatedFromResId());
    }

    @Test
    public void cacheCropAndCornerOptionsReachTheRequest() {
        ImageOptions options = new ImageOptions();
        options.setSkipMemoryCache(true);
        options.setDiskCache(true);
        options.setCropMiddle(true);
        RequestBuilder<Drawable> request = Glide.with(activity).load("x");
        loader.applyOptions(options, request);
        assertFalse(request.isMemoryCacheable());
        assertEquals(DiskCacheStrategy.ALL, request.getDiskCacheStrategy());
        assertTrue(bitmapTransformation(request) instanceof CenterCrop);

        options.setCropMiddle(false);
        options.setRadius(8);
        RequestBuilder<Drawable> corners = Glide.with(activity).load("x");
        loader.applyOptions(options, corners);
        assertTrue(bitmapTransformation(corners) instanceof RoundedCorners);

        options.setCircleCrop(true);
        options.setRadius(0);
        RequestBuilder<Drawable> circle = Glide.with(activity).load("x");
        loader.applyOptions(options, circle);
        assertTrue(bitmapTransformation(circle) instanceof CircleCrop);

        options.setRadius(8);
        RequestBuilder<Drawable> both = Glide.with(activity).load("x");
        loader.applyOptions(options, both);
        assertTrue(bitmapTransformation(both) instanceof MultiTransformation);
    }

    private static Transformation<?> bitmapTransformation(RequestBuilder<Drawable> request) {
        return request.getTransformations().get(Bitmap.class);
    }

    @Test
    public void fadeInFollowsTransitionAndCrossFade() throws Exception {
        ImageView none = newImageView();
        loader.loadUrlWithOptions(none, url("/fade-none.png"), new ImageOptions());
        ImageOptions timed = new ImageOptions();
        timed.setTransition(300);
        ImageView duration = newImageView();
        loader.loadUrlWithOptions(duration, url("/fade-duration.png"), timed);
        ImageOptions crossFade = new ImageOptions();
        crossFade.setTransition(300);
        crossFade.setCrossFade(true);
        ImageView crossFaded = newImageView();
        loader.loadUrlWithOptions(crossFaded, url("/fade-cross.png"), crossFade);

        assertTrue(awaitChange(none, null) instanceof BitmapDrawable);
        assertFalse(((TransitionDrawable) awaitChange(duration, null)).isCrossFadeEnabled());
        assertTrue(((TransitionDrawable) awaitChange(crossFaded, null)).isCrossFadeEnabled());
    }
}

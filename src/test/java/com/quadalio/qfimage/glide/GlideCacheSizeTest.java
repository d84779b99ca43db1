package com.quadalio.qfimage.glide;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import imageconfig.ImageOptions;

/**
 * In a class of its own: the size is read once, when Glide starts in this process.
 */
public class GlideCacheSizeTest extends GlideTestBase {

    private long cachedEntries() {
        File[] files = new File(activity.getCacheDir(), "image_manager_disk_cache")
                .listFiles((dir, name) -> name.endsWith(".0"));
        return files == null ? 0 : files.length;
    }

    private void loadToDisk(String path) throws Exception {
        ImageOptions options = new ImageOptions();
        options.setDiskCache(true);
        // A cache too small for its entries may drop one before Glide reads it back and the load
        // fails: the error image marks that the load has ended all the same.
        options.setErrorHolder(android.R.drawable.ic_delete);
        ImageView view = newImageView();
        loader.loadUrlWithOptions(view, url(path), options);
        awaitChange(view, null);
        // Let the disk cache's writes and trims finish.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sizeSetBeforeGlideStartsIsItsDiskCacheSizeAndLaterSizesWaitForARestart() throws Exception {
        loader.setCacheSize(1);
        loadToDisk("/tiny-cache.png");
        assertEquals(0, cachedEntries());

        loader.setCacheSize(50L * 1024 * 1024);
        loadToDisk("/still-tiny.png");
        assertEquals(0, cachedEntries());

        Glide.tearDown();
        loadToDisk("/large-cache.png");
        await("cached entries", () -> cachedEntries() > 0);
    }
}

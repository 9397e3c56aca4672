package com.bramerel.collage.musically.grid;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Writes the image files that the tests load. */
public class TestImages {

    public static File png(int width, int height) throws IOException {
        File file = File.createTempFile("image", ".png");
        // Removed when the JVM exits.
        file.deleteOnExit();
        // A TYPE_INT_RGB image starts all black; only the size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A file that no image decoder can read. */
    public static File notAnImage() throws IOException {
        File file = File.createTempFile("broken", ".png");
        file.deleteOnExit();
        // Despite the .png suffix, the content is plain text, so decoding fails.
        Files.write(file.toPath(), "not an image".getBytes());
        return file;
    }
}

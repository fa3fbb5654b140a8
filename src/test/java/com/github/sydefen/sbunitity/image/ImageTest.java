/*
 * Exercises ImageCompressUtil and ImageBufferedUtil on generated pictures: a blue rectangle with
 * an orange oval, encoded to PNG in memory. The picture is compressed to a fixed size or to a
 * bound on its longer side, and written as PNG or JPEG. It is also read from a temporary file and
 * from a local HTTP server, and clipped into shapes with transparent surroundings. Every result is
 * checked by reading the encoded bytes back with ImageIO and comparing size, alpha or colour.
 */
package com.github.sydefen.sbunitity.image;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ImageTest {
    @TempDir
    Path dir;

    /**
     * Opaque ARGB test image: a blue fill with an orange oval centred at half the width and
     * height, so scaled and clipped results keep visible content.
     */
    static BufferedImage drawn(int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.ORANGE);
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        return img;
    }

    /**
     * Encodes the drawn image as PNG into a fresh stream that compressImage can read from its
     * start.
     */
    static InputStream png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(drawn(width, height), "png", out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static String size(BufferedImage img) {
        return img.getWidth() + "x" + img.getHeight();
    }

    /**
     * Compresses with a base length and scale, checks that the returned image and the encoded
     * bytes have the same size, and returns that size as "WxH".
     */
    private static String compressed(int width, int height, int comBase, double scale) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage result = ImageCompressUtil.compressImage(png(width, height), comBase, scale, 1f, "png", out);
        assertEquals(size(result), size(ImageIO.read(new ByteArrayInputStream(out.toByteArray()))));
        return size(result);
    }

    /** The cache files that ImageIO's image output streams keep until they are closed. */
    private static long imageCacheFiles() throws Exception {
        // The stream from Files.list holds an open directory handle, so try-with-resources closes
        // it.
        try (Stream<Path> files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
            return files.filter(f -> f.getFileName().toString().startsWith("imageio")).count();
        }
    }

    @Test
    void compressImageToSizes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With width and height given, the output is exactly 200x100 even though 640x480 has
        // another aspect ratio, and PNG output keeps the alpha channel.
        ImageCompressUtil.compressImage(png(640, 480), 200, 100, 1f, "png", out);
        BufferedImage exact = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("200x100", size(exact));
        assertTrue(exact.getColorModel().hasAlpha());

        String path = dir.resolve("out.jpg").toString();
        // Writing to a path must leave no extra ImageIO cache file behind, so the count is taken
        // before the call and compared after it.
        long cacheFiles = imageCacheFiles();
        ImageCompressUtil.compressImage(png(640, 480), 120, 90, 0.8f, "jpg", path);
        assertEquals(cacheFiles, imageCacheFiles());
        assertEquals("120x90", size(ImageIO.read(new File(path))));
        String basePath = dir.resolve("base.jpg").toString();
        // With a base of 1000 and a scale of 2.0, the 3000x600 picture is bounded on its longer
        // side: 1000 wide and 600*1000/3000 = 200 high.
        ImageCompressUtil.compressImage(png(3000, 600), 1000, 2.0, 0.8f, "jpg", basePath);
        assertEquals("1000x200", size(ImageIO.read(new File(basePath))));
        // Bytes that are not an image give null rather than an exception.
        assertNull(ImageCompressUtil.compressImage(new ByteArrayInputStream(new byte[]{1, 2, 3}), 10, 10, 1f, "png", new ByteArrayOutputStream()));
    }

    @Test
    void compressImageCapsTheLongerSide() throws Exception {
        // The longer side is cut to the base and the other side scaled in proportion. For example,
        // 1000x3000 becomes 1000*1000/3000 = 333 wide, and 1500x1200 becomes 1000x800. An image
        // already within the base, such as 800x600, keeps its size.
        assertEquals("333x1000", compressed(1000, 3000, 1000, 2.0));
        assertEquals("1000x333", compressed(3000, 1000, 1000, 2.0));
        assertEquals("1000x800", compressed(1500, 1200, 1000, 2.0));
        assertEquals("800x1000", compressed(1200, 1500, 1000, 2.0));
        assertEquals("800x600", compressed(800, 600, 1000, 2.0));
    }

    @Test
    void jpgOutputIsWhiteWhereTransparent() throws Exception {
        // A fully transparent 40x40 PNG, since a new ARGB image starts with every pixel zero.
        ByteArrayOutputStream clear = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB), "png", clear);
        ByteArrayOutputStream sized = new ByteArrayOutputStream();
        ByteArrayOutputStream based = new ByteArrayOutputStream();
        ImageCompressUtil.compressImage(new ByteArrayInputStream(clear.toByteArray()), 20, 20, 1f, "jpg", sized);
        ImageCompressUtil.compressImage(new ByteArrayInputStream(clear.toByteArray()), 100, 1.0, 1f, "jpg", based);
        for (ByteArrayOutputStream out : new ByteArrayOutputStream[]{sized, based}) {
            // JPEG has no alpha, so both size modes must paint transparent pixels white; the mask
            // compares only the RGB bytes.
            assertEquals(0xFFFFFF, ImageIO.read(new ByteArrayInputStream(out.toByteArray())).getRGB(5, 5) & 0xFFFFFF);
        }
    }

    @Test
    void writeImageAsPngAndJpg() throws Exception {
        ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
        // writeImage returns true on success. PNG output keeps alpha, while JPEG at quality 0.5
        // keeps the size and drops alpha.
        assertTrue(ImageCompressUtil.writeImage(drawn(50, 40), "png", 1f, pngOut));
        assertTrue(ImageIO.read(new ByteArrayInputStream(pngOut.toByteArray())).getColorModel().hasAlpha());
        BufferedImage rgb = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpgOut = new ByteArrayOutputStream();
        assertTrue(ImageCompressUtil.writeImage(rgb, "jpg", 0.5f, jpgOut));
        BufferedImage jpg = ImageIO.read(new ByteArrayInputStream(jpgOut.toByteArray()));
        assertEquals("50x40", size(jpg));
        assertFalse(jpg.getColorModel().hasAlpha());
    }

    @Test
    void readLocalAndRemoteImages() throws Exception {
        File file = dir.resolve("local.png").toFile();
        ImageIO.write(drawn(30, 20), "png", file);
        assertEquals("30x20", size(ImageBufferedUtil.getLocalBufferedImage(file.getPath())));
        // A missing file yields null.
        assertNull(ImageBufferedUtil.getLocalBufferedImage(dir.resolve("missing.png").toString()));

        // Binding the loopback address with port 0 takes any free port; the handler serves the
        // saved PNG with its exact length.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(file.toPath(), body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            assertEquals("30x20", size(ImageBufferedUtil.getRemoteBufferedImage(url)));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    private static int alpha(BufferedImage img, int x, int y) {
        // An unsigned shift of the ARGB pixel by 24 leaves only the alpha byte, 0 to 255.
        return img.getRGB(x, y) >>> 24;
    }

    @Test
    void clipsAreTransparentOutsideAndSmoothAtTheEdge() {
        // The corner pixel (0,0) of the 100x100 clip is transparent, while the centre and the
        // middle of the top edge stay opaque, so only the corners are cut away.
        BufferedImage clip = ImageBufferedUtil.getClip(drawn(200, 200), 100, 100, 40);
        assertEquals(0, alpha(clip, 0, 0));
        assertEquals(255, alpha(clip, 50, 50));
        assertEquals(255, alpha(clip, 50, 0));

        // getClipRound gives a circle: transparent near the corner and opaque at the centre. More
        // than 50 pixels with partial alpha show that the edge is smoothed rather than hard.
        BufferedImage round = ImageBufferedUtil.getClipRound(drawn(200, 200), 100, 100);
        assertEquals(0, alpha(round, 5, 5));
        assertEquals(255, alpha(round, 50, 50));
        int partial = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                int a = alpha(round, x, y);
                if (a > 0 && a < 255) {
                    partial++;
                }
            }
        }
        assertTrue(partial > 50, "antialiased edge pixels: " + partial);
    }
}

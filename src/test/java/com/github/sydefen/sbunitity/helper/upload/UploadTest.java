/*
 * Tests UploadHelper.getUploadInfo. Images are resized, non-image files pass through with their
 * bytes unchanged, and names are generated or taken from the requested path. The URL is the bucket
 * joined to the file name. A ".." in the bucket or name leaves the info null, and bytes that do
 * not decode as the named image type give a null result. It also covers CMIME content-type lookup
 * and longStringAsPath.
 */
package com.github.sydefen.sbunitity.helper.upload;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UploadTest {
    private static final String UUID = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";

    /**
     * Encodes a blank RGB image in the given format; the null content type leaves the helper only
     * the file name to go by.
     */
    private static MockMultipartFile image(String name, int width, int height, String format) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return new MockMultipartFile("file", name, null, out.toByteArray());
    }

    private static BufferedImage stored(UploadResult result) throws Exception {
        // Checks that the reported size matches the stored bytes before decoding them back to an
        // image.
        byte[] bytes = result.getStream().readAllBytes();
        assertEquals(bytes.length, result.getInfo().getSize());
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    @Test
    void imagesAreScaledAndNamed() throws Exception {
        // With no size given, a 3000x1500 image is scaled to a width of 1920, and the 2:1 ratio
        // gives a height of 960.
        UploadResult png = UploadHelper.getUploadInfo(image("photo.png", 3000, 1500, "png"), "bucket", null, null);
        BufferedImage scaled = stored(png);
        assertEquals(1920, scaled.getWidth());
        assertEquals(960, scaled.getHeight());
        UploadInfo info = png.getInfo();
        assertEquals("photo.png", info.getOriginalName());
        assertEquals(".png", info.getExtName());
        // A generated name is three four-digit directory levels, then a UUID and the original
        // extension.
        assertTrue(info.getFileName().matches("\\d{4}/\\d{4}/\\d{4}/" + UUID + "\\.png"), info.getFileName());
        assertEquals("bucket/" + info.getFileName(), info.getUrl());

        // "200*100" forces exactly 200x100 whatever the source ratio, and the requested name gets
        // the .jpg extension appended.
        UploadResult clipped = UploadHelper.getUploadInfo(image("a.jpg", 1000, 2500, "jpg"), "pics", "avatars/u1", "200*100");
        BufferedImage exact = stored(clipped);
        assertEquals(200, exact.getWidth());
        assertEquals(100, exact.getHeight());
        assertEquals("avatars/u1.jpg", clipped.getInfo().getFileName());
        assertEquals("pics/avatars/u1.jpg", clipped.getInfo().getUrl());

        // A single 500 brings 1000x2500 to 200x500, keeping the 2:5 ratio; a name ending in "$"
        // becomes a directory under which a name is generated, keeping the extension's case.
        UploadResult based = UploadHelper.getUploadInfo(image("b.JPEG", 1000, 2500, "jpg"), null, "avatars$", "500");
        BufferedImage small = stored(based);
        assertEquals(200, small.getWidth());
        assertEquals(500, small.getHeight());
        assertTrue(based.getInfo().getFileName().matches("avatars/\\d{4}/\\d{4}/\\d{4}/" + UUID + "\\.JPEG"));
        // With a null bucket the URL starts with "uploads/".
        assertTrue(based.getInfo().getUrl().startsWith("uploads/avatars/"));
    }

    @Test
    void otherFilesPassAndBadInputGivesNoInfo() throws Exception {
        byte[] text = "plain notes".getBytes();
        UploadResult notes = UploadHelper.getUploadInfo(new MockMultipartFile("f", "notes.txt", null, text), "docs", "n.txt", null);
        assertArrayEquals(text, notes.getStream().readAllBytes());
        assertEquals(text.length, notes.getInfo().getSize());
        assertEquals("docs/n.txt", notes.getInfo().getUrl());
        // A one-letter extension still passes the bytes through unchanged.
        UploadResult shortExt = UploadHelper.getUploadInfo(new MockMultipartFile("f", "notes.e", null, text), "docs", null, null);
        assertArrayEquals(text, shortExt.getStream().readAllBytes());

        // A ".." in the bucket, in a backslash name or in a "$" base name each gives a result
        // whose info is null.
        assertNull(UploadHelper.getUploadInfo(image("c.png", 10, 10, "png"), "a/../b", null, null).getInfo());
        assertNull(UploadHelper.getUploadInfo(image("c.png", 10, 10, "png"), "b", "..\\x", null).getInfo());
        assertNull(UploadHelper.getUploadInfo(image("c.png", 10, 10, "png"), "bk", "..$", null).getInfo());
        // Text bytes under a .png name give no result at all.
        assertNull(UploadHelper.getUploadInfo(new MockMultipartFile("f", "bad.png", null, text), "b", null, null));
    }

    @Test
    void contentTypesAndPaths() {
        // The lookup ignores the directory and the case of the extension.
        assertEquals("image/png", CMIME.getContentType("dir/logo.PNG"));
        assertNull(CMIME.getContentType("data.unknownext"));
        // A name with no extension maps to the generic binary type, while an unknown extension
        // maps to null.
        assertEquals("application/octet-stream", CMIME.getContentType("README"));
        // The string is cut into pieces of 3 joined by "/", and the last piece keeps whatever
        // remains.
        assertEquals("abc/def/g", UploadHelper.longStringAsPath("abcdefg", 3));
    }
}

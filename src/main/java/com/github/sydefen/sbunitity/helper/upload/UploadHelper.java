/*
 * Prepares an uploaded file for storage. It takes the extension from the original name, rejects
 * storage paths that contain a .. segment, re-encodes jpg, jpeg and png images in memory through
 * ImageCompressUtil, and passes other files through unchanged. It then builds the stored file name
 * and the bucket-relative URL and returns them with the stream in an UploadResult. An exception
 * leaves the result's info null, while an image the compressor cannot produce makes the method
 * return null.
 */
package com.github.sydefen.sbunitity.helper.upload;

import com.github.sydefen.sbunitity.encrypt.HashEnc;
import com.github.sydefen.sbunitity.image.ImageCompressUtil;
import com.github.sydefen.sbunitity.tools.Conv;
import com.github.sydefen.sbunitity.tools.FileHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.springframework.web.multipart.MultipartFile;

/**
 * 上传辅助类
 */
public class UploadHelper {
    private static String m_IMAGE_TAGS = ".jpg;.jpeg;.png";

    /**
     * 得到上传文件的信息
     *
     * @param oFile    上传的文件
     * @param bucket   引用目录名称
     * @param saveName 新的文件名
     * @param clipSize 裁切大小
     * @return 上传结果
     */
    public static UploadResult getUploadInfo(MultipartFile oFile, String bucket, String saveName, String clipSize) throws IOException {
        return getUploadInfo(oFile.getInputStream(), oFile.getOriginalFilename(), bucket, saveName, clipSize);
    }

    /**
     * 得到存储流的信息
     *
     * @param inStream     原存储流
     * @param originalName 原始文件名,可包括扩展名
     * @param bucket       引用目录名称
     * @param saveName     新的文件名,可包括扩展名,如果是$结尾的,作为目录并自动生成文件名
     * @param clipSize     裁切大小
     * @return
     */
    public static UploadResult getUploadInfo(InputStream inStream, String originalName, String bucket, String saveName, String clipSize) {
        UploadResult result = new UploadResult();
        try {
            //截取扩展名
            String baseName = originalName.substring(Math.max(originalName.lastIndexOf('/'), originalName.lastIndexOf('\\')) + 1);
            // baseName keeps only the part after the last / or \, e.g. C:\pics\a.b.JPG gives
            // a.b.JPG and fileType JPG; a name without a dot gets an empty type.
            int nPos = baseName.lastIndexOf(".");
            String fileType;
            if (nPos >= 0) {
                fileType = baseName.substring(nPos + 1);
            } else {
                fileType = "";
            }
            //目录为空时,为uploads
            if (Conv.isEmpty(bucket)) {
                bucket = "uploads";
            }
            // The trailing $ marker is removed before the check; any segment that is exactly ..,
            // e.g. bucket img/../etc, throws, and the catch below turns that into a null info.
            if (hasParentSegment(bucket) || (!Conv.isEmpty(saveName) && hasParentSegment(saveName.replaceAll("\\$$", "")))) {
                throw new IllegalArgumentException("invalid storage path");
            }
            long fileSize = 0;
            //是否图片类
            if (!Conv.isEmpty(fileType) && (m_IMAGE_TAGS + ";").contains("." + fileType.toLowerCase() + ";")) {
                BufferedImage cpImg = null;
                // Image test above: appending ; lets the last entry match, e.g. PNG becomes .png;
                // and is found. PNG keeps quality 1 and the JPEG types use 0.8.
                float quality = 1f;
                if (!fileType.equalsIgnoreCase("png")) {
                    quality = 0.8f;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                if (Conv.isEmpty(clipSize)) {
                    // Without clipSize, the longer side of an image is limited to 1920.
                    cpImg = ImageCompressUtil.compressImage(inStream, 1920, 1.0, quality, fileType, bos);
                } else if (clipSize.indexOf('*') > 0) {
                    // E.g. 800*600 passes 800 and 600 as two sizes; a clipSize that starts with *
                    // has index 0 and goes to the single-size branch.
                    String[] arr = clipSize.split("\\*");
                    cpImg = ImageCompressUtil.compressImage(inStream, Conv.toInt(arr[0]), Conv.toInt(arr[1]), quality, fileType, bos);

                } else {
                    cpImg = ImageCompressUtil.compressImage(inStream, Conv.toInt(clipSize), 1.0, quality, fileType, bos);
                }
                byte[] bytes = bos.toByteArray();
                bos.close();
                // Returning null here differs from the exception path, which returns a result with
                // null info.
                if (cpImg == null) {
                    return null;
                }

                result.setStream(new ByteArrayInputStream(bytes));
                fileSize = bytes.length;
            } else {
                result.setStream(inStream);
                // Non-image streams are not read here; the size is only what available() reports
                // without blocking.
                fileSize = inStream.available();
            }

            UploadInfo uploadInfo = new UploadInfo();
            uploadInfo.setOriginalName(originalName);
            uploadInfo.setExtName("." + fileType);
            uploadInfo.setSize(fileSize);

            String newFileName;
            // Empty saveName gives a year/monthday/hourminute folder and a UUID name; a trailing $
            // puts that path under the given folder, e.g. avatar$ gives avatar/<time>/<uuid>.jpg;
            // a name that already ends in the extension, ignoring case, is kept, otherwise the
            // extension is added, e.g. logo becomes logo.png.
            if (Conv.isEmpty(saveName)) {
                String t = Conv.formatDate(new Date(), "yyyy/MMdd/HHmm");
                newFileName = t + "/" + HashEnc.getUUID() + "." + fileType;
            } else if (saveName.endsWith("$")) {
                String t = Conv.formatDate(new Date(), "yyyy/MMdd/HHmm");
                newFileName = saveName.substring(0, saveName.length() - 1) + "/" + t + "/" + HashEnc.getUUID() + "." + fileType;
            } else if (saveName.toLowerCase().endsWith("." + fileType.toLowerCase())) {
                newFileName = saveName;
            } else {
                newFileName = saveName + "." + fileType;
            }
            uploadInfo.setFileName(newFileName);
            uploadInfo.setUrl(bucket + "/" + newFileName);

            result.setInfo(uploadInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The stream may already be set when info is cleared, so callers must test info, not
            // the stream.
            result.setInfo(null);
        }
        return result;
    }

    /**
     * 从文件地址如,分布式存储目录
     *
     * @param str      文件地址串
     * @param splitLen 拆分长度
     * @return
     */
    public static String longStringAsPath(String str, int splitLen) {
        return FileHelper.longStringAsPath(str, splitLen);
    }

    private static boolean hasParentSegment(String path) {
        // Splits on both separators and flags only whole .. segments; a..b and ... pass.
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }
}

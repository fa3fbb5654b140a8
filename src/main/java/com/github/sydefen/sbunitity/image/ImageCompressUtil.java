package com.github.sydefen.sbunitity.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * 图片处理helper(图片压缩,转换格式)
 */
public class ImageCompressUtil {

	/**
	 * @Title: writeImage
	 * @Description: 按照质量输出图片
	 * @param img
	 * @param fileType
	 * @param quality
	 * @param outputStream
	 * @return
	 */
	public static boolean writeImage(BufferedImage img, String fileType, float quality, OutputStream outputStream) {
		// Only "png" is written losslessly, and quality has no effect there. Every other fileType
		// is encoded as JPEG, whatever name is passed.
		if (fileType.equalsIgnoreCase("png")) {
			try {
				ImageIO.write(img, "png", outputStream);
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		} else {
			ImageWriter jpgWriter = null;
			ImageOutputStream ios = null;
			try {
				// next() throws when no JPEG writer is installed; the catch turns that into a
				// false result.
				jpgWriter = ImageIO.getImageWritersByFormatName("jpg").next();
				ImageWriteParam jpgWriteParam = jpgWriter.getDefaultWriteParam();
				jpgWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				jpgWriteParam.setCompressionQuality(quality);

				// The ImageOutputStream wraps the caller's stream and is closed here, which writes out
				// what it buffered and drops its cache file; the caller owns outputStream and must
				// close it.
				ios = ImageIO.createImageOutputStream(outputStream);
				jpgWriter.setOutput(ios);
				IIOImage outputImage = new IIOImage(img, null, null);
				jpgWriter.write(null, outputImage, jpgWriteParam);
				ios.close();
				ios = null;
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			} finally {
				if (jpgWriter != null) {
					jpgWriter.dispose();
				}
				if (ios != null) {
					try {
						ios.close();
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	/**
	 * @Title: compressImage
	 * @Description: 图片尺寸压缩并保存图片
	 * @param srcStream
	 *            源图片输入流，如果为空返回null
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @param quality
	 *            压缩质量，0-1.0，1不压缩
	 * @param fileType
	 *            压缩格式
	 * @param fileSavePath
	 *            输出图片文件路径
	 * @return 图片压缩结果，返回null说明失败，否则成功。
	 */
	public static BufferedImage compressImage(InputStream srcStream, int width, int height, float quality, String fileType, String fileSavePath) {
		// The file is created, or truncated, before decoding starts, so a failed compression
		// leaves an empty or partial file behind.
		File destImage = new File(fileSavePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destImage);
			return compressImage(srcStream, width, height, quality, fileType, fos);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * @Title: compressImage
	 * @Description: 图片尺寸压缩并输出流
	 * @param srcStream
	 *            源图片输入流，如果为空返回null
	 * @param width
	 * @param height
	 * @param quality 压缩质量，0-1.0，1不压缩
	 * @param fileType 压缩格式
	 * @param outputStream 压缩文件输出流，如果为空返回null
	 * @return 图片压缩结果，返回null说明失败，否则成功。
	 */
	public static BufferedImage compressImage(InputStream srcStream, int width, int height, float quality, String fileType, OutputStream outputStream) {
		if (srcStream == null) {
			return null;
		}

		BufferedImage tag = null;
		try {
			// ImageIO.read returns null for formats it cannot decode, and the next line then
			// throws. The catch turns that into a null result.
			Image srcImage = ImageIO.read(srcStream);
			int sw = srcImage.getWidth(null);
			int sh = srcImage.getHeight(null);

			// png采用透明背景,其他格式采用白色背景
			if (!fileType.equalsIgnoreCase("png")) {
				// 输出jpg，透明背景采用白色
				tag = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = tag.createGraphics();
				g2d.drawImage(srcImage, 0, 0, width, height, Color.WHITE, null);
				g2d.dispose();

			} else {
				// 输出png，透明背景
				tag = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = tag.createGraphics();
				// 创建支持指定 ColorModel 的 BufferedImage
				tag = g2d.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
				g2d.dispose();
				g2d = tag.createGraphics();
				g2d.drawImage(srcImage, 0, 0, width, height, null);
				g2d.dispose();
			}

			// 目标文件输出流并按压缩质量压缩
			if (outputStream == null || !writeImage(tag, fileType, quality, outputStream)) {
				return null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return tag;
	}

	/**
	 * @Title: compressImage
	 * @Description: 图片尺寸压缩并保存图片
	 * @param srcStream
	 *            源图片输入流，如果为空返回null
	 * @param comBase
	 *            基准边像素，超过的压缩
	 * @param scale
	 *            边缩放，超过的压缩
	 * @param quality
	 *            压缩质量，0-1.0，1不压缩
	 * @param fileType
	 *            压缩格式
	 * @param fileSavePath
	 *            输出图片文件路径
	 * @return 图片压缩结果，返回null说明失败，否则成功。
	 */
	public static BufferedImage compressImage(InputStream srcStream, int comBase, double scale, float quality, String fileType, String fileSavePath) {
		File destImage = new File(fileSavePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destImage);
			return compressImage(srcStream, comBase, scale, quality, fileType, fos);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * @Title: compressImage
	 * @Description: 图片尺寸压缩并输出流
	 * @param srcStream
	 *            源图片输入流，如果为空返回null
	 * @param comBase
	 *            基准边像素，超过的压缩
	 * @param scale
	 *            边缩放，超过的压缩
	 * @param quality
	 *            压缩质量，0-1.0，1不压缩
	 * @param fileType
	 *            压缩格式
	 * @param outputStream
	 *            压缩文件输出流，如果为空返回null
	 * @return 图片压缩结果，返回null说明失败，否则成功。
	 */

	public static BufferedImage compressImage(InputStream srcStream, int comBase, double scale, float quality, String fileType, OutputStream outputStream) {
		if (srcStream == null) {
			return null;
		}

		BufferedImage tag = null;
		try {
			Image src = ImageIO.read(srcStream);
			int srcHeight = src.getHeight(null);
			int srcWidth = src.getWidth(null);
			int destHeight = 0;// 目标高
			int destWidth = 0;// 目标宽
			// Height to width ratio. For example 3000x1000 (h x w) gives 3.0, and 1000x3000 gives
			// 0.333.
			double srcScale = (double) srcHeight / srcWidth;

			// Images no larger than comBase on both sides keep their size and are only re-encoded.
			if (srcHeight > comBase || srcWidth > comBase) {
				// A ratio beyond scale in either direction counts as elongated. A tall image then
				// has its height capped, a wide one its width. For example, h=3000 w=1000,
				// comBase=1000, scale=2 gives 1000x333 (h x w).
				if ((srcScale >= scale || 1 / srcScale > scale)) {
					if (srcScale >= scale) {
						destHeight = comBase;
						// The arithmetic is integer and truncates; srcWidth*comBase can overflow for
						// very large sizes.
						destWidth = srcWidth * destHeight / srcHeight;
					} else {
						destWidth = comBase;
						destHeight = srcHeight * destWidth / srcWidth;
					}
				} else {
					// For images that are not elongated, the longer side is capped. For example,
					// h=1200 w=1500 with comBase=1000 gives 800x1000.
					if (srcHeight >= srcWidth) {
						destHeight = comBase;
						destWidth = srcWidth * destHeight / srcHeight;
					} else {
						destWidth = comBase;
						destHeight = srcHeight * destWidth / srcWidth;
					}
				}
			} else {
				destHeight = srcHeight;
				destWidth = srcWidth;
			}

			// 输出jpg，透明背景采用白色 输出png，透明背景
			if (!fileType.equalsIgnoreCase("png")) {
				tag = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = tag.createGraphics();
				g2d.drawImage(src, 0, 0, destWidth, destHeight, Color.WHITE, null);
				g2d.dispose();
			} else {
				tag = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = tag.createGraphics();
				// 创建支持指定 ColorModel 的 BufferedImage
				tag = g2d.getDeviceConfiguration().createCompatibleImage(destWidth, destHeight, Transparency.TRANSLUCENT);
				g2d.dispose();
				g2d = tag.createGraphics();
				g2d.drawImage(src, 0, 0, destWidth, destHeight, null);
				g2d.dispose();
			}

			if (outputStream == null || !writeImage(tag, fileType, quality, outputStream)) {
				return null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return tag;
	}

}

package com.github.sydefen.sbunitity.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * 图片处理helper(Graphics2D,BufferedImage)
 * 
 */
public class ImageBufferedUtil {

	/**
	 * @Title: getLocalBufferedImage
	 * @Description: 读取本地的图片为BufferedImage
	 * @param imagePath
	 * @return
	 */
	public static BufferedImage getLocalBufferedImage(String imagePath) {
		// Returns null on read failure. ImageIO.read also returns null when no registered reader
		// knows the format.
		try {
			return ImageIO.read(new File(imagePath));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @Title: getRemoteBufferedImage
	 * @Description: 读取远程图片为BufferedImage
	 * @param imageURL
	 * @return
	 */
	public static BufferedImage getRemoteBufferedImage(String imageURL) {
		InputStream is = null;
		try {
			is = new URL(imageURL).openStream();
			return ImageIO.read(is);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("imageURL: " + imageURL + ",读取失败!");
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// Returning from finally discards the value already returned, so a failed close
				// makes the whole call return null even after a successful read.
				return null;
			}
		}
	}

	/**
	 * @Title: getClip
	 * @Description: 获取圆角头像
	 * @param srcImage
	 * @param width
	 * @param height
	 * @param cornerRadius
	 * @return
	 */
	public static BufferedImage getClip(BufferedImage srcImage, int width, int height, int cornerRadius) {
		BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		// 生成圆角
		Graphics2D g2 = output.createGraphics();

		// Clipping with setClip only does hard-clipping,
		// i.e. aliasing

		// so instead fake soft-clipping by first drawing the desired
		// clip shape
		// in fully opaque white with antialiasing enabled...
		g2.setComposite(AlphaComposite.Src);
		// Antialiasing has to be on before the shape is filled; the soft edge of the white mask is
		// what gives the clipped image smooth corners.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.WHITE);
		g2.fill(new RoundRectangle2D.Float(0.0f, 0.0f, width, height, cornerRadius, cornerRadius));

		// ... then compositing the image on top,
		// using the white shape from above as alpha source
		g2.setComposite(AlphaComposite.SrcAtop);
		g2.drawImage(srcImage, 0, 0, width, height, null);

		g2.dispose();
		return output;
	}

	/**
	 * @Title: getClipRound
	 * @Description: 获取圆形头像
	 * @param srcImage
	 * @param width
	 * @param height
	 * @return
	 */
	public static BufferedImage getClipRound(BufferedImage srcImage, int width, int height) {
		BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = output.createGraphics();

		g2.setComposite(AlphaComposite.Src);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setColor(Color.WHITE);

		int border = 1;
		// The ellipse is inset by 1 pixel on every side, which leaves a transparent ring one pixel
		// wide around the circle.
		Ellipse2D.Double shape = new Ellipse2D.Double(border, border, width - border * 2, height - border * 2);
		g2.fill(shape);
		g2.setComposite(AlphaComposite.SrcAtop);
		g2.drawImage(srcImage, border, border, width - border * 2, height - border * 2, null);

		g2.dispose();
		return output;
	}

}

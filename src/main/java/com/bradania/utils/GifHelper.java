/*
 * Decodes a GIF stream into full-canvas ARGB bitmaps with per-frame delays. read resets the status
 * and frame list, readHeader reads the logical screen and global palette, and readContents walks
 * the blocks: a graphic control extension stores disposal, transparency and delay for the next
 * image, and readImage applies the previous frame's disposal, LZW-decodes pixels onto the shared
 * canvas, snapshots it as a bitmap, then clears the pending control values. A short read or bad
 * block sets an error status that stops the loop.
 */
package com.bradania.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

/**
 * GIF解码：按GIF89a格式读出每一帧，合成为ARGB_8888图片
 */
public class GifHelper {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/**
	 * LZW codes are at most 12 bits wide, so the string table never needs more than 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	/**
	 * 一帧：图片和显示时长（毫秒）
	 */
	public static class GifFrame {
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private InputStream in;
	private int status;

	// 逻辑屏幕
	private int width;
	private int height;
	private int[] gct;
	private int[] image;
	/**
	 * Copy of the canvas saved before drawing a frame whose disposal is 3, put back before the
	 * next frame is drawn.
	 */
	private int[] restore;

	// 图形控制扩展（作用于下一帧）
	private int dispose;
	private boolean transparency;
	private int transIndex;
	private int delay;

	// 上一帧的处置方式和区域
	private int lastDispose;
	private int lx, ly, lw, lh;

	private List<GifFrame> frames = new ArrayList<GifFrame>();

	/**
	 * 读6字节文件头，判断是否GIF87a或GIF89a
	 */
	public boolean isGif(InputStream is) {
		if (is == null) {
			return false;
		}
		in = is;
		status = STATUS_OK;
		String id = readId();
		return "GIF87a".equals(id) || "GIF89a".equals(id);
	}

	/**
	 * 解码整个GIF，返回STATUS_OK、STATUS_FORMAT_ERROR或STATUS_OPEN_ERROR
	 */
	public int read(InputStream is) {
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		in = is;
		status = STATUS_OK;
		frames.clear();
		readHeader();
		if (status == STATUS_OK) {
			readContents();
		}
		try {
			is.close();
		} catch (IOException e) {
		}
		if (frames.isEmpty()) {
			status = STATUS_FORMAT_ERROR;
		}
		return status;
	}

	public GifFrame[] getFrames() {
		return frames.toArray(new GifFrame[frames.size()]);
	}

	private void readHeader() {
		String id = readId();
		if (!"GIF87a".equals(id) && !"GIF89a".equals(id)) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		read(); // 背景色索引：处置为背景时清成透明
		read(); // 像素宽高比
		if ((packed & 0x80) != 0) {
			// The low three bits give the table size: a value of 7 yields 2 << 7 = 256 colors, a
			// value of 0 yields 2.
			gct = readColorTable(2 << (packed & 7));
		}
		if (width <= 0 || height <= 0) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		image = new int[width * height];
	}

	private void readContents() {
		while (status == STATUS_OK) {
			// 0x2C starts an image descriptor, 0x21 an extension whose label 0xF9 marks graphic
			// control, and 0x3B ends the file; stray zero bytes are skipped.
			int code = read();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (read() == 0xF9) {
					readGraphicControl();
				} else {
					readBlocks(); // 其他扩展跳过
				}
			} else if (code == 0x3B) {
				return;
			} else if (code != 0) {
				status = STATUS_FORMAT_ERROR;
			}
		}
	}

	private void readGraphicControl() {
		read(); // 块长度4
		int packed = read();
		// Disposal is bits 2 to 4: for example packed 0x09 gives (0x09 & 0x1C) >> 2 = 2, which
		// clears the area before the next frame, and its set bit 0 turns transparency on.
		dispose = (packed & 0x1C) >> 2;
		transparency = (packed & 1) != 0;
		// Stored in hundredths of a second, so 5 becomes 50 ms.
		delay = readShort() * 10;
		transIndex = read();
		read(); // 块结束
	}

	private void readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		int[] act = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : gct;
		int minCodeSize = read();
		byte[] data = readBlocks();
		// minCodeSize is held to 1..11 so the starting code width, one more, stays within 12 bits.
		if (status != STATUS_OK || act == null || minCodeSize < 1 || minCodeSize > 11) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		byte[] pixels = decode(data, minCodeSize, iw * ih);

		// 先按上一帧的处置方式处理画布
		if (lastDispose == 2) {
			fill(lx, ly, lw, lh);
		} else if (lastDispose == 3 && restore != null) {
			System.arraycopy(restore, 0, image, 0, image.length);
		}
		// The snapshot is taken after the previous disposal but before drawing, so it holds
		// exactly what this frame covers.
		if (dispose == 3) {
			restore = image.clone();
		}

		// 隔行扫描：第1遍每8行从0开始，第2遍每8行从4，第3遍每4行从2，第4遍每2行从1
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				// Trace for ih = 10: pass 1 fills rows 0 and 8, pass 2 row 4, pass 3 rows 2 and 6,
				// pass 4 rows 1, 3, 5, 7 and 9.
				while (iline >= ih && pass < 4) {
					pass++;
					iline = 8 >> (pass - 1);
					inc = iline * 2;
				}
				line = iline;
				iline += inc;
			}
			int y = iy + line;
			if (y >= height) {
				continue;
			}
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = pixels[i * iw + x] & 0xFF;
				if (!transparency || index != transIndex) {
					image[y * width + ix + x] = act[index];
				}
			}
		}

		frames.add(new GifFrame(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888),
				delay < 20 ? 100 : delay)); // 0或过短的延时按100ms显示
		lastDispose = dispose;
		lx = ix;
		ly = iy;
		lw = iw;
		lh = ih;
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/**
	 * LZW解码，返回npix个颜色索引（数据不足时其余为0）
	 */
	private byte[] decode(byte[] data, int minCodeSize, int npix) {
		byte[] pixels = new byte[npix];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// With minCodeSize 2, clear is 4, end is 5, the first new table entry is 6, and codes
		// start 3 bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int avail = clear + 2;
		int codeSize = minCodeSize + 1;
		int old = -1;
		int first = 0;
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		int pos = 0, datum = 0, bits = 0, top = 0, pi = 0;
		while (pi < npix) {
			// top == 0 means the previous string has been fully emitted, so a new code is read;
			// otherwise the next pixel is popped from the stack.
			if (top == 0) {
				while (bits < codeSize && pos < data.length) {
					datum |= (data[pos++] & 0xFF) << bits;
					bits += 8;
				}
				if (bits < codeSize) {
					break;
				}
				int code = datum & ((1 << codeSize) - 1);
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					avail = clear + 2;
					old = -1;
					continue;
				}
				// An end code, a code beyond the next free slot, or a first code that is not a
				// literal stops decoding.
				if (code == end || code > avail || (old == -1 && code >= clear)) {
					break;
				}
				if (old == -1) {
					old = code;
					first = code;
					stack[top++] = suffix[code];
					continue;
				}
				int inCode = code;
				if (code == avail) {
					// 码还未入表：上一串加上它的首字符
					stack[top++] = (byte) first;
					code = old;
				}
				// Walks the chain from the last character back to its first literal, pushing in
				// reverse so that popping gives the string in order.
				while (code >= clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				if (avail < MAX_CODES) {
					prefix[avail] = (short) old;
					suffix[avail] = (byte) first;
					avail++;
					// The width grows once the next free code needs another bit, for example from
					// 3 to 4 bits when avail reaches 8, and never past 12.
					if (avail == (1 << codeSize) && codeSize < 12) {
						codeSize++;
					}
				}
				old = inCode;
			}
			pixels[pi++] = stack[--top];
		}
		return pixels;
	}

	private void fill(int x0, int y0, int w, int h) {
		for (int y = y0; y < y0 + h && y < height; y++) {
			for (int x = x0; x < x0 + w && x < width; x++) {
				image[y * width + x] = 0;
			}
		}
	}

	private int[] readColorTable(int ncolors) {
		byte[] c = new byte[ncolors * 3];
		readFully(c, c.length);
		int[] tab = new int[256];
		for (int i = 0; i < ncolors; i++) {
			tab[i] = 0xFF000000 | (c[i * 3] & 0xFF) << 16 | (c[i * 3 + 1] & 0xFF) << 8 | (c[i * 3 + 2] & 0xFF);
		}
		return tab;
	}

	/**
	 * 读一串数据子块直到长度为0的块，返回拼接的数据
	 */
	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] block = new byte[255];
		int n;
		// A zero length byte ends the sequence; a failed read also returns 0, ending it with the
		// error status set.
		while (status == STATUS_OK && (n = read()) > 0) {
			readFully(block, n);
			out.write(block, 0, n);
		}
		return out.toByteArray();
	}

	private String readId() {
		byte[] b = new byte[6];
		readFully(b, 6);
		return status == STATUS_OK ? new String(b) : "";
	}

	private void readFully(byte[] b, int len) {
		try {
			int off = 0;
			while (off < len) {
				int n = in.read(b, off, len - off);
				if (n < 0) {
					status = STATUS_FORMAT_ERROR;
					return;
				}
				off += n;
			}
		} catch (IOException e) {
			status = STATUS_FORMAT_ERROR;
		}
	}

	private int read() {
		try {
			int b = in.read();
			if (b >= 0) {
				return b;
			}
		} catch (IOException e) {
		}
		status = STATUS_FORMAT_ERROR;
		return 0;
	}

	private int readShort() {
		return read() | read() << 8;
	}
}

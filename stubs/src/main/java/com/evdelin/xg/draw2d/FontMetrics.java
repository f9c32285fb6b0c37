// Stand-in for the host platform's print pipeline: text widths in the one font the PDF uses.
package com.evdelin.xg.draw2d;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * All print text uses one font, whatever name a cell gives: the TrueType file named by the system
 * property {@value #FONT_PROPERTY}, else the first of {@link #FONT_PATHS} that exists (CJK-capable
 * fonts from Debian packages), else the standard Helvetica. Characters the font cannot show print
 * as "?" (see {@link #showable(String)}). Widths are in points. The font measured with stays open.
 */
public final class FontMetrics {

	public static final String FONT_PROPERTY = "print.font";

	public static final String[] FONT_PATHS = { "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc",
			"/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc", "/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf",
			"/usr/share/fonts/truetype/arphic/uming.ttc" };

	private static boolean loaded;
	private static File file;
	private static TrueTypeFont trueType;
	private static final Map<Integer, Boolean> SHOWABLE = new HashMap<>();

	private final Font font;

	private FontMetrics(Font font) {
		this.font = font;
	}

	public static FontMetrics getMetrics(Font font) {
		return new FontMetrics(font == null ? new Font() : font);
	}

	public float stringWidth(String text) {
		String shown = showable(text);
		synchronized (FontMetrics.class) {
			try {
				TrueTypeFont ttf = trueType();
				if (ttf == null) {
					return PDType1Font.HELVETICA.getStringWidth(shown) / 1000f * font.getSize();
				}
				CmapLookup cmap = ttf.getUnicodeCmapLookup();
				float units = 0;
				for (int i = 0; i < shown.length(); i = shown.offsetByCodePoints(i, 1)) {
					units += ttf.getAdvanceWidth(cmap.getGlyphId(shown.codePointAt(i)));
				}
				return units / ttf.getUnitsPerEm() * font.getSize();
			} catch (IOException e) {
				return shown.length() * font.getSize();
			}
		}
	}

	/** The font file in use, or null when printing falls back to Helvetica. */
	public static synchronized File fontFile() {
		if (!loaded) {
			loaded = true;
			String named = System.getProperty(FONT_PROPERTY);
			for (String path : named != null ? new String[] { named } : FONT_PATHS) {
				File candidate = new File(path);
				if (candidate.isFile()) {
					try {
						trueType = load(candidate, new ArrayList<>());
						file = candidate;
						break;
					} catch (IOException e) {
						trueType = null;
					}
				}
			}
		}
		return file;
	}

	/** Loads a .ttf, or the first font of a .ttc; what has to be closed after use goes into opened. */
	public static TrueTypeFont load(File fontFile, List<Closeable> opened) throws IOException {
		if (!fontFile.getName().toLowerCase().endsWith(".ttc")) {
			TrueTypeFont font = new TTFParser().parse(fontFile);
			opened.add(font);
			return font;
		}
		TrueTypeCollection collection = new TrueTypeCollection(fontFile);
		opened.add(collection);
		TrueTypeFont[] first = new TrueTypeFont[1];
		collection.processAllFonts(f -> {
			if (first[0] == null) {
				first[0] = f;
			}
		});
		if (first[0] == null) {
			throw new IOException("No font in " + fontFile);
		}
		return first[0];
	}

	/** Control characters become spaces, characters the font has no glyph for become "?". */
	public static String showable(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		text.codePoints().forEach(cp -> {
			if (Character.isISOControl(cp)) {
				sb.append(' ');
			} else if (canShow(cp)) {
				sb.appendCodePoint(cp);
			} else {
				sb.append('?');
			}
		});
		return sb.toString();
	}

	private static synchronized boolean canShow(int codePoint) {
		return SHOWABLE.computeIfAbsent(codePoint, cp -> {
			try {
				TrueTypeFont ttf = trueType();
				if (ttf != null) {
					return ttf.getUnicodeCmapLookup().getGlyphId(cp) != 0;
				}
				PDType1Font.HELVETICA.encode(new String(Character.toChars(cp)));
				return true;
			} catch (IOException | IllegalArgumentException e) {
				return false;
			}
		});
	}

	private static synchronized TrueTypeFont trueType() {
		fontFile();
		return trueType;
	}
}

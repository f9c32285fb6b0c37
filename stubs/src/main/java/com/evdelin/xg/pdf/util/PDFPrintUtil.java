// Stand-in for the host platform's print pipeline: draws laid-out pages into a PDF with PDFBox.
package com.evdelin.xg.pdf.util;

import java.awt.Color;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.state.RenderingMode;

import com.evdelin.grid.GridCell;
import com.evdelin.xg.draw2d.FontMetrics;
import com.evdelin.xg.process.IDrawDocument;
import com.evdelin.xg.process.IDrawDocument.Box;
import com.evdelin.xg.process.IDrawDocument.Page;

/**
 * One PDF page per page of the document, in the font FontMetrics chose (embedded as a subset),
 * or Helvetica when there is none or it cannot be loaded. Characters the font cannot show print
 * as "?". The stream is always closed; a failure to write is an UncheckedIOException.
 */
public final class PDFPrintUtil {
	private static final float PADDING = 2;

	private PDFPrintUtil() {
	}

	public static void printPDF(IDrawDocument document, OutputStream out) {
		File fontFile = FontMetrics.fontFile();
		List<Closeable> opened = new ArrayList<>();
		try (OutputStream stream = out; PDDocument pdf = new PDDocument()) {
			PDFont font = null;
			if (fontFile != null) {
				try {
					font = PDType0Font.load(pdf, FontMetrics.load(fontFile, opened), true);
				} catch (IOException e) {
					// falls back to Helvetica below
				}
			}
			if (font == null) {
				font = PDType1Font.HELVETICA;
			}
			Map<Integer, Boolean> showable = new HashMap<>();
			for (Page page : document.getPages()) {
				PDPage pdfPage = new PDPage(new PDRectangle(page.width, page.height));
				pdf.addPage(pdfPage);
				try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
					for (Box box : page.boxes) {
						draw(content, font, showable, box, page.height);
					}
				}
			}
			if (pdf.getNumberOfPages() == 0) {
				pdf.addPage(new PDPage(PDRectangle.A4));
			}
			pdf.save(stream);
		} catch (IOException e) {
			throw new UncheckedIOException("Writing the PDF failed", e);
		} finally {
			for (Closeable closeable : opened) {
				try {
					closeable.close();
				} catch (IOException e) {
					// the PDF is written; nothing is left to release
				}
			}
		}
	}

	private static void draw(PDPageContentStream content, PDFont font, Map<Integer, Boolean> showable, Box box,
			float pageHeight) throws IOException {
		float top = pageHeight - box.y, padding = Math.min(PADDING, box.width / 10);
		if (box.border) {
			content.setLineWidth(0.5f);
			content.setStrokingColor(Color.BLACK);
			content.addRect(box.x, top - box.height, box.width, box.height);
			content.stroke();
		}
		if (box.lines.isEmpty() || box.fontSize <= 0) {
			return;
		}
		float lineHeight = box.fontSize * 1.2f;
		float baseline = top - (box.height - box.lines.size() * lineHeight) / 2 - box.fontSize;
		content.setNonStrokingColor(new Color(box.color));
		content.setStrokingColor(new Color(box.color));
		content.setRenderingMode(box.bold ? RenderingMode.FILL_STROKE : RenderingMode.FILL);
		content.setLineWidth(box.fontSize / 30);
		for (String line : box.lines) {
			String text = clean(font, showable, line);
			float size = box.fontSize, room = box.width - 2 * padding;
			float width = font.getStringWidth(text) / 1000 * size;
			if (width > room && width > 0) {
				size = size * room / width;
				width = room;
			}
			float x = box.align == GridCell.ALIGN_RIGHT ? box.x + box.width - padding - width
					: box.align == GridCell.ALIGN_CENTER ? box.x + (box.width - width) / 2 : box.x + padding;
			content.beginText();
			content.setFont(font, size);
			content.newLineAtOffset(x, baseline);
			content.showText(text);
			content.endText();
			baseline -= lineHeight;
		}
	}

	private static String clean(PDFont font, Map<Integer, Boolean> showable, String line) {
		StringBuilder sb = new StringBuilder();
		line.codePoints().forEach(cp -> {
			boolean ok = !Character.isISOControl(cp) && showable.computeIfAbsent(cp, c -> {
				try {
					font.encode(new String(Character.toChars(c)));
					return true;
				} catch (IOException | IllegalArgumentException e) {
					return false;
				}
			});
			sb.appendCodePoint(ok ? cp : Character.isISOControl(cp) ? ' ' : '?');
		});
		return sb.toString();
	}
}

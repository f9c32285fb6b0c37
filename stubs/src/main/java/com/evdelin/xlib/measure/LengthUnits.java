// Stand-in for the host platform's print pipeline: the registry of length units by index.
package com.evdelin.xlib.measure;

/**
 * Indices: 0 millimetre, 1 centimetre, 2 inch, 3 pixel (96 per inch: grid row heights and
 * column widths), 4 point (72 per inch: font sizes, text widths and PDF coordinates).
 */
public final class LengthUnits {

	public static final int POINT = 4;

	private static final LengthUnits DEFAULT = new LengthUnits();

	private final ILengthUnit[] units = { new Unit(25.4), new Unit(2.54), new Unit(1), new Unit(96), new Unit(72) };

	public static LengthUnits getDefault() {
		return DEFAULT;
	}

	public ILengthUnit getUnit(int index) {
		if (index < 0 || index >= units.length) {
			throw new IllegalArgumentException("Unknown length unit " + index);
		}
		return units[index];
	}

	private static final class Unit implements ILengthUnit {
		private final double perInch;

		Unit(double perInch) {
			this.perInch = perInch;
		}

		@Override
		public double fromPixel(int pixels) {
			return pixels / 96.0 * perInch;
		}

		@Override
		public double fromMilliMeter(double millimeters) {
			return millimeters / 25.4 * perInch;
		}
	}
}

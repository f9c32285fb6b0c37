// Stand-in for the host platform's print pipeline: a length unit that converts into itself.
package com.evdelin.xlib.measure;

public interface ILengthUnit {

	/** Converts screen pixels (96 per inch) into this unit. */
	double fromPixel(int pixels);

	/** Converts millimetres into this unit. */
	double fromMilliMeter(double millimeters);
}

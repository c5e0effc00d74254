package com.gv.card.service.features.common;

import com.miranda.icontrol.service.MTSliderInfo;

/**
 * Slider helpers shared by the features.
 */
public final class FeatureUtils {

	private FeatureUtils() {
	}

	/**
	 * Sets the units, the minimum and the step of a slider info. Its maximum is left as it is.
	 */
	public static void updateSliderInfo(MTSliderInfo sliderInfo, String units, double min, double step) {
		sliderInfo.units = units;
		sliderInfo.min = min;
		sliderInfo.step = step;
	}

	/**
	 * Index to value: the index times the step, kept within min and max. The reverse of
	 * convertDoubleToIndex.
	 */
	public static double convertIndexToDouble(int index, double min, double max, double step) {
		return Math.max(min, Math.min(max, index * step));
	}

	/**
	 * Value to index: the value, kept within min and max, divided by the step and rounded to the
	 * nearest index. The reverse of convertIndexToDouble.
	 */
	public static int convertDoubleToIndex(double value, double min, double max, double step) {
		return (int) Math.round(Math.max(min, Math.min(max, value)) / step);
	}
}

/*
 * Maps progress linearly onto 0.05 to 0.3 and passes the result to s of the held i0.e_2. For
 * example, progress 40 gives 0.05 + 0.4*0.25 = 0.15.
 */
package com.cyredor.cartooncamera;

// Pasa el progreso de 0 a 100 al threshold del filtro, de 0.05 a 0.3
public class ThresholdController {

	private final i0.e_2 imageFilter;

	public ThresholdController(i0.e_2 imageFilter) {
		this.imageFilter = imageFilter;
	}

	public void setProgress(int progress) {
		// 100f keeps the division in float; integer division would give 0 for any progress below
		// 100. The input is not clamped, so 120 gives 0.35.
		imageFilter.s(0.05f + progress / 100f * (0.3f - 0.05f));
	}
}

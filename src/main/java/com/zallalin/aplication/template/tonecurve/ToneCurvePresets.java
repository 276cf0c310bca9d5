/*
 * Applies fixed color looks to a GPUImage tone curve filter by writing control points into its
 * red, green and blue curves. A caller passes a filter and a preset number to applyCurve, which
 * calls one of the public static preset methods; those methods can also be called directly. Each
 * preset makes three calls, red then green then blue, and each call passes a new PointF array
 * whose coordinates are 8-bit levels divided by 255, with x as the input level and y as the output
 * level. The class keeps no state of its own: everything it changes lives in the filter passed in,
 * and the composite RGB curve is never set here.
 */
package com.zallalin.aplication.template.tonecurve;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Preajustes de las curvas de tono.
 */

public class ToneCurvePresets {
	
	/**
	 * Maps a preset number to its method through a plain switch. The case labels are not in the
	 * same order as the methods in the file; only the labels decide which method runs. There is no
	 * null check, so a null filter with a matched number throws a NullPointerException at that
	 * preset's first setter call, while an unmatched number returns without touching the filter at
	 * all.
	 */
	public static void applyCurve(final  GPUImageToneCurveFilter toneCurve, final int presetprincipal) {
	   switch (presetprincipal) {
	   case 1: applyCurvePreset1(toneCurve);
	      break;
	   case 2: applyCurvePreset2(toneCurve);
	      break;
	   case 3: applyCurvePreset3(toneCurve);
	      break;
	   case 4: applyCurvePreset4(toneCurve);
	      break;
	   case 5: applyCurvePreset5(toneCurve);
	      break;
	   case 6: applyCurvePreset6(toneCurve);
	      break;
	   case 7: applyCurvePreset7(toneCurve);
	      break;
	   case 8: applyCurvePreset8(toneCurve);
	      break;
	   case 9: applyCurvePreset9(toneCurve);
	      break;
	   case 10: applyCurvePreset10(toneCurve);
	      break;
	   case 11: applyCurvePreset11(toneCurve);
	      break;
	   case 12: applyCurvePreset12(toneCurve);
	      break;
	   case 13: applyCurvePreset13(toneCurve);
	      break;
	   case 14: applyCurvePreset14(toneCurve);
	      break;
	   case 15: applyCurvePreset15(toneCurve);
	      break;
	   case 16: applyCurvePreset16(toneCurve);
	      break;
	   case 17: applyCurvePreset17(toneCurve);
	      break;
	   case 18: applyCurvePreset18(toneCurve);
	      break;
	   case 19: applyCurvePreset19(toneCurve);
	      break;
	   case 20: applyCurvePreset20(toneCurve);
	      break;
	   case 21: applyCurvePreset21(toneCurve);
	      break;
	   case 22: applyCurvePreset22(toneCurve);
	      break;
	   case 23: applyCurvePreset23(toneCurve);
	      break;
	   case 24: applyCurvePreset24(toneCurve);
	      break;
	   case 25: applyCurvePreset25(toneCurve);
	      break;
	   case 26: applyCurvePreset26(toneCurve);
	      break;
	   case 27: applyCurvePreset27(toneCurve);
	      break;
	   case 28: applyCurvePreset28(toneCurve);
	      break;
	   case 29: applyCurvePreset3(toneCurve);
	      break;
	   case 30: applyCurvePreset30(toneCurve);
	      break;
	   case 31: applyCurvePreset31(toneCurve);
	      break;
	   case 32: applyCurvePreset32(toneCurve);
	      break;
	   case 33: applyCurvePreset33(toneCurve);
	      break;
	   case 34: applyCurvePreset34(toneCurve);
	      break;
	   case 35: applyCurvePreset35(toneCurve);
	      break;
	   
	   // Numbers with no case, such as 0, negative values or anything above 35, do nothing here,
	   // so the filter keeps whatever curves it had before this call.
	   default: break;
	}
	}
	
	////////////////////////////////////////////////////////////
	// Preset 17 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	 public static void applyCurvePreset17(final GPUImageToneCurveFilter toneCurve) {
	   		// Levels are written as n/255 so the points fall in the 0..1 range, with 255 written
	   		// as 1.0f; 128/255 is about 0.502, for example. Red lifts pure black to 19/255 (about
	   		// 0.075) and caps white at 250/255, while 128 in becomes 188 out, a strong midtone
	   		// boost.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 19.0f / 255.0f),
	   	         new PointF(30.0f / 255.0f, 62.0f / 255.0f),
	   	         new PointF(82.0f / 255.0f, 148.0f / 255.0f),
	   	         new PointF(128.0f / 255.0f, 188.0f / 255.0f),
	   	         new PointF(145.0f / 255.0f, 200.0f / 255.0f),
	   	         new PointF(1.0f, 250.0f / 255.0f)});
	   		// Green keeps black at 0 but stops at 250/255 like red does; 115 in maps to 188 out, a
	   		// rise of 73 levels at that point.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(48.0f / 255.0f, 72.0f / 255.0f),
	   	         new PointF(115.0f / 255.0f, 188.0f / 255.0f),
	   	         new PointF(160.0f / 255.0f, 220.0f / 255.0f),
	   	         new PointF(233.0f / 255.0f, 245.0f / 255.0f),
	   	         new PointF(1.0f, 250.0f / 255.0f)});
	   		// Blue uses seven points, more than the other two channels, to hold the top nearly
	   		// flat: 215 stays 215, 240 becomes 235 and white ends at 245/255, while black is
	   		// lifted to 25/255.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 25.0f / 255.0f),
	   	         new PointF(35.0f / 255.0f, 80.0f / 255.0f),
	   	         new PointF(106.0f / 255.0f, 175.0f / 255.0f),
	   	         new PointF(151.0f / 255.0f, 188.0f / 255.0f),
	   	         new PointF(215.0f / 255.0f, 215.0f / 255.0f),
	   	         new PointF(240.0f / 255.0f, 235.0f / 255.0f),
	   	         new PointF(1.0f, 245.0f / 255.0f)});
	   }

	////////////////////////////////////////////////////////////
	// Preset 18 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////

	public static void applyCurvePreset18(final GPUImageToneCurveFilter toneCurve) {
		   		// Red's last point sits at x = 254/255 rather than 1.0, with an output of 242/255.
		   		// Black is lifted to 30/255, and 125 in becomes 170 out.
		   		toneCurve.setRedControlPoints(new PointF[]{
		   	         new PointF(0.0f, 30.0f / 255.0f),
		   	         new PointF(85.0f / 255.0f, 110.0f / 255.0f),
		   	         new PointF(125.0f / 255.0f, 170.0f / 255.0f),
		   	         new PointF(221.0f / 255.0f, 232.0f / 255.0f),
		   	         new PointF(254.0f / 255.0f, 242.0f / 255.0f)});
		   		// Green runs from 15/255 at black to 230/255 at white, so its output covers only
		   		// 215 of the 255 levels, which lowers contrast in this channel.
		   		toneCurve.setGreenControlPoints(new PointF[]{
		   	         new PointF(0.0f, 15.0f / 255.0f),
		   	         new PointF(40.0f / 255.0f, 55.0f / 255.0f),
		   	         new PointF(80.0f / 255.0f, 95.0f / 255.0f),
		   	         new PointF(142.0f / 255.0f, 196.0f / 255.0f),
		   	         new PointF(188.0f / 255.0f, 215.0f / 255.0f),
		   	         new PointF(1.0f, 230.0f / 255.0f)});
		   		// Blue climbs to 230/255 at input 235, then steps down to 225/255 at white. The
		   		// brightest blue inputs therefore come out a little lower than inputs near 235.
		   		toneCurve.setBlueControlPoints( new PointF[]{
		   	         new PointF(0.0f, 15.0f / 255.0f),
		   	         new PointF(45.0f / 255.0f, 60.0f / 255.0f),
		   	         new PointF(85.0f / 255.0f, 115.0f / 255.0f),
		   	         new PointF(135.0f / 255.0f, 185.0f / 255.0f),
		   	         new PointF(182.0f / 255.0f, 215.0f / 255.0f),
		   	         new PointF(235.0f / 255.0f, 230.0f / 255.0f),
		   	         new PointF(1.0f, 225.0f / 255.0f)});
		   }	
	
	////////////////////////////////////////////////////////////
	// Preset 6 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset6(final GPUImageToneCurveFilter toneCurve) {
	   		// Every channel in this preset ends at (1, 1), so white stays white while black is
	   		// lifted: red and green start at 25/255 and blue at 35/255. Red 130 becomes 192.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 25.0f / 255.0f),
	   	         new PointF(30.0f / 255.0f, 70.0f / 255.0f),
	   	         new PointF(130.0f / 255.0f, 192.0f / 255.0f),
	   	         new PointF(170.0f / 255.0f, 200.0f / 255.0f),
	   	         new PointF(233.0f / 255.0f, 233.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green has seven points that keep the midtones raised along the way; 100 in becomes
	   		// 158 out, and 210 in becomes 230 out.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 25.0f / 255.0f),
	   	         new PointF(30.0f / 255.0f, 72.0f / 255.0f),
	   	         new PointF(65.0f / 255.0f, 118.0f / 255.0f),
	   	         new PointF(100.0f / 255.0f, 158.0f / 255.0f),
	   	         new PointF(152.0f / 255.0f, 195.0f / 255.0f),
	   	         new PointF(210.0f / 255.0f, 230.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		
	   		// Blue lifts black the most of the three channels (35/255), but at 220 in it gives 214
	   		// out, just below the diagonal. Upper tones therefore carry slightly less blue than
	   		// red, which passes through 233/233.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 35.0f / 255.0f),
	   	         new PointF(40.0f / 255.0f, 75.0f / 255.0f),
	   	         new PointF(82.0f / 255.0f, 124.0f / 255.0f),
	   	         new PointF(120.0f / 255.0f, 162.0f / 255.0f),
	   	         new PointF(175.0f / 255.0f, 188.0f / 255.0f),
	   	         new PointF(220.0f / 255.0f, 214.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});		   
	   }	

	////////////////////////////////////////////////////////////
	// Preset 12 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset12(final GPUImageToneCurveFilter toneCurve) {
	   	 
		   		// Red lifts black to 35/255 but still reaches 1.0 at white; 124 in becomes 165
		   		// out.
		   		toneCurve.setRedControlPoints(new PointF[]{
		   	         new PointF(0.0f, 35.0f / 255.0f),
		   	         new PointF(42.0f / 255.0f, 68.0f / 255.0f),
		   	         new PointF(85.0f / 255.0f, 115.0f / 255.0f),
		   	         new PointF(124.0f / 255.0f, 165.0f / 255.0f),
		   	         new PointF(170.0f / 255.0f, 200.0f / 255.0f),
		   	         new PointF(215.0f / 255.0f, 228.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Green keeps the full 0 to 1 range at both ends and only raises the middle, for
		   		// example 140 in to 182 out.
		   		toneCurve.setGreenControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(45.0f / 255.0f, 60.0f / 255.0f),
		   	         new PointF(102.0f / 255.0f, 135.0f / 255.0f),
		   	         new PointF(140.0f / 255.0f, 182.0f / 255.0f),
		   	         new PointF(192.0f / 255.0f, 215.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Blue gets the largest midtone lift in this preset, 105 in to 170 out (65
		   		// levels), while white is trimmed to 245/255.
		   		toneCurve.setBlueControlPoints( new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(24.0f / 255.0f, 42.0f / 255.0f),
		   	         new PointF(60.0f / 255.0f, 100.0f / 255.0f),
		   	         new PointF(105.0f / 255.0f, 170.0f / 255.0f),
		   	         new PointF(145.0f / 255.0f, 208.0f / 255.0f),
		   	         new PointF(210.0f / 255.0f, 235.0f / 255.0f),
		   	         new PointF(1.0f, 245.0f / 255.0f)});
		   }	
	
	////////////////////////////////////////////////////////////
	// Preset 19 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset19(final GPUImageToneCurveFilter toneCurve) {
	   		// Red starts at 20/255 and ends at 240/255. At 228 in it gives 224 out, slightly under
	   		// the diagonal near the top.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 20.0f / 255.0f),
	   	         new PointF(50.0f / 255.0f, 80.0f / 255.0f),
	   	         new PointF(85.0f / 255.0f, 120.0f / 255.0f),
	   	         new PointF(128.0f / 255.0f, 162.0f / 255.0f),
	   	         new PointF(228.0f / 255.0f, 224.0f / 255.0f),
	   	         new PointF(1.0f, 240.0f / 255.0f)});
	   		// Green first pulls the deepest shadows down (18 in becomes 12 out) before rising
	   		// above the diagonal, for example 148 in to 178 out.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(18.0f / 255.0f, 12.0f / 255.0f),
	   	         new PointF(60.0f / 255.0f, 70.0f / 255.0f),
	   	         new PointF(104.0f / 255.0f, 128.0f / 255.0f),
	   	         new PointF(148.0f / 255.0f, 178.0f / 255.0f),
	   	         new PointF(212.0f / 255.0f, 224.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue is held between 20/255 and 230/255, and its midtones stay close to the input:
	   		// 124 in becomes 144 out.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 20.0f / 255.0f),
	   	         new PointF(42.0f / 255.0f, 62.0f / 255.0f),
	   	         new PointF(80.0f / 255.0f, 104.0f / 255.0f),
	   	         new PointF(124.0f / 255.0f, 144.0f / 255.0f),
	   	         new PointF(170.0f / 255.0f, 182.0f / 255.0f),
	   	         new PointF(220.0f / 255.0f, 210.0f / 255.0f),
	   	         new PointF(1.0f, 230.0f / 255.0f)});
	   }		

	////////////////////////////////////////////////////////////
	// Preset 20 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset20(final GPUImageToneCurveFilter toneCurve) {
		   		// Red forms an S shape over the full range: shadows drop (42 in to 28 out) and
		   		// highlights rise (185 in to 208 out), which increases contrast.
		   		toneCurve.setRedControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(42.0f / 255.0f, 28.0f / 255.0f),
		   	         new PointF(105.0f / 255.0f, 100.0f / 255.0f),
		   	         new PointF(148.0f / 255.0f, 160.0f / 255.0f),
		   	         new PointF(185.0f / 255.0f, 208.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Green repeats the same S pattern: 40 in becomes 25 out, and 212 in becomes 230
		   		// out.
		   		toneCurve.setGreenControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(40.0f / 255.0f, 25.0f / 255.0f),
		   	         new PointF(85.0f / 255.0f, 75.0f / 255.0f),
		   	         new PointF(125.0f / 255.0f, 130.0f / 255.0f),
		   	         new PointF(165.0f / 255.0f, 180.0f / 255.0f),
		   	         new PointF(212.0f / 255.0f, 230.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Blue flattens instead. Black is lifted to 30/255, 125 stays 125 and white drops
		   		// to 222/255, so blue contrast falls while red and green contrast rises.
		   		toneCurve.setBlueControlPoints( new PointF[]{
		   	         new PointF(0.0f, 30.0f / 255.0f),
		   	         new PointF(40.0f / 255.0f, 58.0f / 255.0f),
		   	         new PointF(82.0f / 255.0f, 90.0f / 255.0f),
		   	         new PointF(125.0f / 255.0f, 125.0f / 255.0f),
		   	         new PointF(170.0f / 255.0f, 160.0f / 255.0f),
		   	         new PointF(235.0f / 255.0f, 210.0f / 255.0f),
		   	         new PointF(1.0f, 222.0f / 255.0f)});
		   }	
	
	
	////////////////////////////////////////////////////////////
	// Preset 21 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////

	public static void applyCurvePreset21(final GPUImageToneCurveFilter toneCurve) {
		   		// Red gets a strong shadow lift, 48 in to 88 out, with black at 10/255 and white
		   		// capped at 245/255.
		   		toneCurve.setRedControlPoints(new PointF[]{
		   	         new PointF(0.0f, 10.0f / 255.0f),
		   	         new PointF(48.0f / 255.0f, 88.0f / 255.0f),
		   	         new PointF(105.0f / 255.0f, 155.0f / 255.0f),
		   	         new PointF(130.0f / 255.0f, 180.0f / 255.0f),
		   	         new PointF(190.0f / 255.0f, 212.0f / 255.0f),
		   	         new PointF(232.0f / 255.0f, 234.0f / 255.0f),
		   	         new PointF(1.0f, 245.0f / 255.0f)});
		   		// Green crosses the diagonal. It sits above it in the shadows (38 in to 72 out)
		   		// and below it in the highlights (218 in to 210 out), ending at 230/255.
		   		toneCurve.setGreenControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(38.0f / 255.0f, 72.0f / 255.0f),
		   	         new PointF(85.0f / 255.0f, 124.0f / 255.0f),
		   	         new PointF(124.0f / 255.0f, 160.0f / 255.0f),
		   	         new PointF(172.0f / 255.0f, 186.0f / 255.0f),
		   	         new PointF(218.0f / 255.0f, 210.0f / 255.0f),
		   	         new PointF(1.0f, 230.0f / 255.0f)});
		   		// Blue spans 30/255 to 218/255, an output range of 188 levels, so blue is the
		   		// flattest channel in this preset.
		   		toneCurve.setBlueControlPoints( new PointF[]{
		   	         new PointF(0.0f, 30.0f / 255.0f),
		   	         new PointF(45.0f / 255.0f, 82.0f / 255.0f),
		   	         new PointF(95.0f / 255.0f, 132.0f / 255.0f),
		   	         new PointF(138.0f / 255.0f, 164.0f / 255.0f),
		   	         new PointF(176.0f / 255.0f, 182.0f / 255.0f),
		   	         new PointF(210.0f / 255.0f, 200.0f / 255.0f),
		   	         new PointF(1.0f, 218.0f / 255.0f)});
		   }	
	
	
	////////////////////////////////////////////////////////////
	// Preset 22 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset22(final GPUImageToneCurveFilter toneCurve) {
		   		// Every channel here keeps the full 0 to 1 range. Red darkens shadows (40 in to 20
		   		// out) and brightens highlights (230 in to 245 out).
		   		toneCurve.setRedControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(40.0f / 255.0f, 20.0f / 255.0f),
		   	         new PointF(88.0f / 255.0f, 80.0f / 255.0f),
		   	         new PointF(128.0f / 255.0f, 150.0f / 255.0f),
		   	         new PointF(170.0f / 255.0f, 200.0f / 255.0f),
		   	         new PointF(230.0f / 255.0f, 245.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Green keeps 105 fixed at 105, between a shadow pull-down (35 in to 15 out) and a
		   		// highlight lift (148 in to 180 out).
		   		toneCurve.setGreenControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(35.0f / 255.0f, 15.0f / 255.0f),
		   	         new PointF(90.0f / 255.0f, 70.0f / 255.0f),
		   	         new PointF(105.0f / 255.0f, 105.0f / 255.0f),
		   	         new PointF(148.0f / 255.0f, 180.0f / 255.0f),
		   	         new PointF(188.0f / 255.0f, 218.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Blue follows the same pattern with its pivot lower: 62 in becomes 50 out, and
		   		// 130 in becomes 155 out.
		   		toneCurve.setBlueControlPoints( new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(62.0f / 255.0f, 50.0f / 255.0f),
		   	         new PointF(100.0f / 255.0f, 95.0f / 255.0f),
		   	         new PointF(130.0f / 255.0f, 155.0f / 255.0f),
		   	         new PointF(150.0f / 255.0f, 182.0f / 255.0f),
		   	         new PointF(190.0f / 255.0f, 220.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   }		

	////////////////////////////////////////////////////////////
	// Preset 10 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	
	public static void applyCurvePreset10(final GPUImageToneCurveFilter toneCurve) {
	   		// Red lifts black to 25/255 and pushes the midtones hard, 120 in to 180 out, while
	   		// still reaching 1.0 at white.
	   		toneCurve.setRedControlPoints( new PointF[]{
	   	         new PointF(0.0f, 25.0f / 255.0f),
	   	         new PointF(45.0f / 255.0f, 80.0f / 255.0f),
	   	         new PointF(85.0f / 255.0f, 135.0f / 255.0f),
	   	         new PointF(120.0f / 255.0f, 180.0f / 255.0f),
	   	         new PointF(230.0f / 255.0f, 240.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green starts at 0 but stops at 240/255; 132 in becomes 172 out.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(40.0f / 255.0f, 55.0f / 255.0f),
	   	         new PointF(88.0f / 255.0f, 112.0f / 255.0f),
	   	         new PointF(132.0f / 255.0f, 172.0f / 255.0f),
	   	         new PointF(168.0f / 255.0f, 198.0f / 255.0f),
	   	         new PointF(215.0f / 255.0f, 218.0f / 255.0f),
	   	         new PointF(1.0f, 240.0f / 255.0f)});
	   		// Blue is compressed at the top: 212 in gives 195 out and white ends at 210/255, with
	   		// black lifted to 18/255.
	   		toneCurve.setBlueControlPoints(new PointF[]{
	   	         new PointF(0.0f, 18.0f / 255.0f),
	   	         new PointF(42.0f / 255.0f, 58.0f / 255.0f),
	   	         new PointF(90.0f / 255.0f, 102.0f / 255.0f),
	   	         new PointF(120.0f / 255.0f, 130.0f / 255.0f),
	   	         new PointF(164.0f / 255.0f, 170.0f / 255.0f),
	   	         new PointF(212.0f / 255.0f, 195.0f / 255.0f),
	   	         new PointF(1.0f, 210.0f / 255.0f)});
	   }
	
	 ////////////////////////////////////////////////////////////
	 // Preset 13 //////////////////////////////////////////////
	 ////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset13(final GPUImageToneCurveFilter toneCurve) {
	   		// Red stays near the diagonal, for example 90 in to 92 out and 145 in to 155 out, but
	   		// white is capped at 235/255.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(40.0f / 255.0f, 35.0f / 255.0f),
	   	         new PointF(90.0f / 255.0f, 92.0f / 255.0f),
	   	         new PointF(145.0f / 255.0f, 155.0f / 255.0f),
	   	         new PointF(235.0f / 255.0f, 230.0f / 255.0f),
	   	         new PointF(1.0f, 235.0f / 255.0f)});
	   		// Green sits below the diagonal across the range: 155 in becomes 140 out, and white
	   		// ends at 225/255.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(60.0f / 255.0f, 50.0f / 255.0f),
	   	         new PointF(155.0f / 255.0f, 140.0f / 255.0f),
	   	         new PointF(210.0f / 255.0f, 188.0f / 255.0f),
	   	         new PointF(1.0f, 225.0f / 255.0f)});
	   		// Blue keeps 80 at 80 and then falls furthest below the diagonal, 182 in to 145 out,
	   		// with white at 220/255. This gives the highlights the least blue of the three
	   		// channels.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(80.0f / 255.0f, 80.0f / 255.0f),
	   	         new PointF(128.0f / 255.0f, 112.0f / 255.0f),
	   	         new PointF(182.0f / 255.0f, 145.0f / 255.0f),
	   	         new PointF(1.0f, 220.0f / 255.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 11 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset11(final GPUImageToneCurveFilter toneCurve) {
	   		// Red lifts black all the way to 120/255, almost half the range, so even the darkest
	   		// pixels come out with a strong red component.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 120.0f / 255.0f),
	   	         new PointF(50.0f / 255.0f, 160.0f / 255.0f),
	   	         new PointF(105.0f / 255.0f, 198.0f / 255.0f),
	   	         new PointF(145.0f / 255.0f, 215.0f / 255.0f),
	   	         new PointF(190.0f / 255.0f, 230.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green uses only four points. It rises steeply in the shadows, 22 in to 60 out, keeps
	   		// both ends at 0 and 1.0, and passes 125 in at 180 out.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(22.0f / 255.0f, 60.0f / 255.0f),
	   	         new PointF(125.0f / 255.0f, 180.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue lifts black to 50/255, passes 185 unchanged and ends at 210/255.
	   		toneCurve.setBlueControlPoints(new PointF[]{
	   	         new PointF(0.0f, 50.0f / 255.0f),
	   	         new PointF(40.0f / 255.0f, 60.0f / 255.0f),
	   	         new PointF(80.0f / 255.0f, 102.0f / 255.0f),
	   	         new PointF(122.0f / 255.0f, 148.0f / 255.0f),
	   	         new PointF(185.0f / 255.0f, 185.0f / 255.0f),
	   	         new PointF(1.0f, 210.0f / 255.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 23 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset23(final GPUImageToneCurveFilter toneCurve) {
		   		// Red lifts black to 35/255 and rises sharply in the upper middle, 175 in to 230
		   		// out.
		   		toneCurve.setRedControlPoints(new PointF[]{
		   	         new PointF(0.0f, 35.0f / 255.0f),
		   	         new PointF(40.0f / 255.0f, 50.0f / 255.0f),
		   	         new PointF(125.0f / 255.0f, 165.0f / 255.0f),
		   	         new PointF(175.0f / 255.0f, 230.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Green dips below the diagonal first (65 in to 50 out) and then rises above it
		   		// (180 in to 220 out).
		   		toneCurve.setGreenControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(65.0f / 255.0f, 50.0f / 255.0f),
		   	         new PointF(92.0f / 255.0f, 102.0f / 255.0f),
		   	         new PointF(180.0f / 255.0f, 220.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Blue lifts black to 35/255, keeps 62 at 62 and ends at 232/255.
		   		toneCurve.setBlueControlPoints( new PointF[]{
		   	         new PointF(0.0f, 35.0f / 255.0f),
		   	         new PointF(62.0f / 255.0f, 62.0f / 255.0f),
		   	         new PointF(88.0f / 255.0f, 95.0f / 255.0f),
		   	         new PointF(132.0f / 255.0f, 158.0f / 255.0f),
		   	         new PointF(225.0f / 255.0f, 230.0f / 255.0f),
		   	         new PointF(1.0f, 232.0f / 255.0f)});
		   }	
	
	////////////////////////////////////////////////////////////
	// Preset 1 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset1(final GPUImageToneCurveFilter toneCurve) {
	   	
	   		// Red lifts black only slightly (12/255) but raises the midtones a lot: 122 in becomes
	   		// 180 out.
	   		toneCurve.setRedControlPoints( new PointF[]{
	   	         new PointF(0.0f, 12.0f / 255.0f),
	   	         new PointF(40.0f / 255.0f, 44.0f / 255.0f),
	   	         new PointF(85.0f / 255.0f, 125.0f / 255.0f),
	   	         new PointF(122.0f / 255.0f, 180.0f / 255.0f),
	   	         new PointF(170.0f / 255.0f, 220.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green lifts black to 35/255 and caps white at 245/255; 130 in becomes 188 out.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 35.0f / 255.0f),
	   	         new PointF(40.0f / 255.0f, 78.0f / 255.0f),
	   	         new PointF(90.0f / 255.0f, 140.0f / 255.0f),
	   	         new PointF(130.0f / 255.0f, 188.0f / 255.0f),
	   	         new PointF(175.0f / 255.0f, 215.0f / 255.0f),
	   	         new PointF(1.0f, 245.0f / 255.0f)});
	   		// Blue is lifted most at black (85/255) and ends at 220/255, so its output covers just
	   		// 135 levels. This flattens blue far more than the other two channels.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 85.0f / 255.0f),
	   	         new PointF(85.0f / 255.0f, 150.0f / 255.0f),
	   	         new PointF(130.0f / 255.0f, 170.0f / 255.0f),
	   	         new PointF(165.0f / 255.0f, 185.0f / 255.0f),
	   	         new PointF(1.0f, 220.0f / 255.0f)});
	   }	
	
	////////////////////////////////////////////////////////////
	// Preset 24 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset24(final GPUImageToneCurveFilter toneCurve) {
	   	 
		   		// Red uses four points for a mild S: 60 in to 55 out and 130 in to 155 out, with
		   		// both ends untouched.
		   		toneCurve.setRedControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(60.0f / 255.0f, 55.0f / 255.0f),
		   	         new PointF(130.0f / 255.0f, 155.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Green dips harder in the shadows, 65 in to 40 out, and meets the diagonal again
		   		// at 125.
		   		toneCurve.setGreenControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(65.0f / 255.0f, 40.0f / 255.0f),
		   	         new PointF(125.0f / 255.0f, 125.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Blue pulls dark tones down strongly, 65 in to 30 out, and then trims white to
		   		// 240/255.
		   		toneCurve.setBlueControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(65.0f / 255.0f, 30.0f / 255.0f),
		   	         new PointF(125.0f / 255.0f, 105.0f / 255.0f),
		   	         new PointF(170.0f / 255.0f, 165.0f / 255.0f),
		   	         new PointF(1.0f, 240.0f / 255.0f)});
		   }
	
	////////////////////////////////////////////////////////////
	// Preset 25 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////

	public static void applyCurvePreset25(final GPUImageToneCurveFilter toneCurve) {
	   		// Red crushes the shadows, 30 in to 5 out and 58 in to 25 out, then overtakes the
	   		// diagonal with 112 in to 140 out.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(30.0f / 255.0f, 5.0f / 255.0f),
	   	         new PointF(58.0f / 255.0f, 25.0f / 255.0f),
	   	         new PointF(83.0f / 255.0f, 85.0f / 255.0f),
	   	         new PointF(112.0f / 255.0f, 140.0f / 255.0f),
	   	         new PointF(190.0f / 255.0f, 220.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green also flattens the deepest shadows (20 in to 5 out) but rises quickly after
	   		// that, with 50 in to 62 out, and white ends at 225/255.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(20.0f / 255.0f, 5.0f / 255.0f),
	   	         new PointF(50.0f / 255.0f, 62.0f / 255.0f),
	   	         new PointF(132.0f / 255.0f, 150.0f / 255.0f),
	   	         new PointF(190.0f / 255.0f, 205.0f / 255.0f),
	   	         new PointF(1.0f, 225.0f / 255.0f)});
	   		// Blue is flattened, running from 65/255 at black to 205/255 at white, so dark areas
	   		// gain blue while bright areas lose it.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 65.0f / 255.0f),
	   	         new PointF(40.0f / 255.0f, 90.0f / 255.0f),
			     new PointF(85.0f / 255.0f, 115.0f / 255.0f),
	   	         new PointF(212.0f / 255.0f, 185.0f / 255.0f),
	   	         new PointF(1.0f, 205.0f / 255.0f)});
	   }

	////////////////////////////////////////////////////////////
	// Preset 8 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////

	
	public static void applyCurvePreset8(final GPUImageToneCurveFilter toneCurve) {
	   		// Red lifts black to 75/255 and caps white at 230/255, an output span of 155 levels.
	   		toneCurve.setRedControlPoints( new PointF[]{
	   	         new PointF(0.0f, 75.0f / 255.0f),
	   	         new PointF(75.0f / 255.0f, 125.0f / 255.0f),
	   	         new PointF(145.0f / 255.0f, 200.0f / 255.0f),
	   	         new PointF(190.0f / 255.0f, 220.0f / 255.0f),
	   	         new PointF(1.0f, 230.0f / 255.0f)});
	   		// Green starts at 52/255 and is almost flat through the deep shadows: output rises
	   		// just 2 levels (52 to 54) over the first 42 input levels.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 52.0f / 255.0f),
	   	         new PointF(42.0f / 255.0f, 54.0f / 255.0f),
	   	         new PointF(110.0f / 255.0f, 120.0f / 255.0f),
	   	         new PointF(154.0f / 255.0f, 168.0f / 255.0f),
	   	         new PointF(232.0f / 255.0f, 235.0f / 255.0f),
	   	         new PointF(1.0f, 242.0f / 255.0f)});
	   		// Blue reaches 210/255 at input 175, then holds at 208/255 from input 210 up to white,
	   		// so the top of the range is nearly flat.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 62.0f / 255.0f),
	   	         new PointF(65.0f / 255.0f, 82.0f / 255.0f),
	   	         new PointF(108.0f / 255.0f, 132.0f / 255.0f),
	   	         new PointF(175.0f / 255.0f, 210.0f / 255.0f),
	   	         new PointF(210.0f / 255.0f, 208.0f / 255.0f),
	   	         new PointF(1.0f, 208.0f / 255.0f)});
	   }	
	
	////////////////////////////////////////////////////////////
	// Preset 26 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset26(final GPUImageToneCurveFilter toneCurve) {

			// Red rises steeply early, 60 in to 102 out, and its last two points share the output
			// 245/255 (at 235 in and at white), so the top is flat.
			toneCurve.setRedControlPoints(new PointF[]{
				new PointF(0.0f, 0.0f),
				new PointF(60.0f / 255.0f, 102.0f / 255.0f),
				new PointF(110.0f / 255.0f, 185.0f / 255.0f),
	        	new PointF(150.0f / 255.0f, 220.0f / 255.0f),
				new PointF(235.0f / 255.0f, 245.0f / 255.0f),
				new PointF(1.0f, 245.0f / 255.0f)});
	   		// Green keeps 68 at 68 and then lifts the upper tones, 190 in to 220 out.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(68.0f / 255.0f, 68.0f / 255.0f),
	   	         new PointF(105.0f / 255.0f, 120.0f / 255.0f),
	   	         new PointF(190.0f / 255.0f, 220.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue pushes low tones almost to black, 88 in to 12 out, then climbs steeply to 212
	   		// out at 185 in.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(88.0f / 255.0f, 12.0f / 255.0f),
	   	         new PointF(145.0f / 255.0f, 140.0f / 255.0f),
	   	         new PointF(185.0f / 255.0f, 212.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 27 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset27(final GPUImageToneCurveFilter toneCurve) {
	   		// Red lifts the lower middle, 68 in to 109 out, and eases back toward the diagonal at
	   		// 139 in to 167 out.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(68.0f / 255.0f, 109.0f / 255.0f),
	   	         new PointF(139.0f / 255.0f, 167.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green sits just under the diagonal at 105 (98 out) and above it at 152 (173 out), a
	   		// gentle S.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(105.0f / 255.0f, 98.0f / 255.0f),
	   	         new PointF(152.0f / 255.0f, 173.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue gets only the two ends (0,0) and (1,1), the identity line. It is still set so
	   		// that any earlier blue curve on this filter is replaced.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 28 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset28(final GPUImageToneCurveFilter toneCurve) {
	   	 
		   		// Red rises fast to 126 out at 74 in, then climbs only 32 more levels over the
		   		// next 114 input levels (158 out at 188 in), so its upper middle is compressed.
		   		toneCurve.setRedControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(74.0f / 255.0f, 126.0f / 255.0f),
		   	         new PointF(188.0f / 255.0f, 158.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Green stays near the diagonal at 89 (91 out) and then lifts to 198 out at 152
		   		// in.
		   		toneCurve.setGreenControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(89.0f / 255.0f, 91.0f / 255.0f),
		   	         new PointF(152.0f / 255.0f, 198.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   		// Blue lifts the shadows and midtones strongly: 53 in becomes 107 out, and 106 in
		   		// becomes 159 out.
		   		toneCurve.setBlueControlPoints(new PointF[]{
		   	         new PointF(0.0f, 0.0f),
		   	         new PointF(53.0f / 255.0f, 107.0f / 255.0f),
		   	         new PointF(106.0f / 255.0f, 159.0f / 255.0f),
		   	         new PointF(1.0f, 1.0f)});
		   }
		
	////////////////////////////////////////////////////////////
	// Preset 3 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset3(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red stays below the diagonal through most of the range: 97 in to 77 out, and 197 in
	   		// to 136 out.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(97.0f / 255.0f, 77.0f / 255.0f),
	   	         new PointF(197.0f / 255.0f, 136.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green is raised in the shadows (74 in to 99 out) and comes back near the diagonal at
	   		// 161 (159 out).
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(74.0f / 255.0f, 99.0f / 255.0f),
	   	         new PointF(161.0f / 255.0f, 159.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue is raised most in the middle, 96 in to 141 out, and falls below the diagonal
	   		// near the top, 194 in to 168 out.
	   		toneCurve.setBlueControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(96.0f / 255.0f, 141.0f / 255.0f),
	   	         new PointF(194.0f / 255.0f, 168.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 30 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset30(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red has a single interior point, 119 in to 141 out, so the whole channel bows gently
	   		// upward.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(119.0f / 255.0f, 141.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green keeps the lower middle near the diagonal (107 in to 112 out) and lifts the
	   		// upper tones, 164 in to 200 out.
	   		toneCurve.setGreenControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(107.0f / 255.0f, 112.0f / 255.0f),
	   	         new PointF(164.0f / 255.0f, 200.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue rises early (67 in to 117 out) and then comes back just below the diagonal, 177
	   		// in to 169 out.
	   		toneCurve.setBlueControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(67.0f / 255.0f, 117.0f / 255.0f),
	   	         new PointF(177.0f / 255.0f, 169.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	


	////////////////////////////////////////////////////////////
	// Preset 7 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset7(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Each channel in this preset has one interior point above the diagonal. Red's sits
	   		// high, at 164 in to 185 out, so mainly the upper tones brighten.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(164.0f / 255.0f, 185.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green's single interior point is low, 73 in to 96 out, so the shadows gain green
	   		// most.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(73.0f / 255.0f, 96.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue's point is in the lower middle, 107 in to 158 out, which gives the largest lift
	   		// of the three channels.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(107.0f / 255.0f, 158.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	

	////////////////////////////////////////////////////////////
	// Preset 31 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset31(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red dips to 67 out at 90 in, then jumps to 146 out at 112 in, a rise of 79 output
	   		// levels over just 22 input levels.
	   		toneCurve.setRedControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(90.0f / 255.0f, 67.0f / 255.0f),
	   	         new PointF(112.0f / 255.0f, 146.0f / 255.0f),
	   	         new PointF(171.0f / 255.0f, 210.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green's two interior points sit 7 input levels apart (112 and 119) but 73 output
	   		// levels apart (114 and 187), which makes the steepest step in this preset.
	   		toneCurve.setGreenControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(112.0f / 255.0f, 114.0f / 255.0f),
	   	         new PointF(119.0f / 255.0f, 187.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue stays near the diagonal at 111 (107 out) and then rises to 187 out at 155 in.
	   		toneCurve.setBlueControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(111.0f / 255.0f, 107.0f / 255.0f),
	   	         new PointF(155.0f / 255.0f, 187.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	


	////////////////////////////////////////////////////////////
	// Preset 16 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset16(final GPUImageToneCurveFilter toneCurve) {
		    // Red is lifted evenly, 62 in to 87 out and 164 in to 199 out, with both ends kept at
		    // 0 and 1.0.
		    toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(62.0f / 255.0f, 87.0f / 255.0f),
	   	         new PointF(164.0f / 255.0f, 199.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   	     // Green gets a similar lift, 76 in to 101 out and 129 in to 161 out.
	   	     toneCurve.setGreenControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(76.0f / 255.0f, 101.0f / 255.0f),
	   	         new PointF(129.0f / 255.0f, 161.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue gets the strongest lift in this preset, especially in the shadows, where 51 in
	   		// becomes 112 out.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(51.0f / 255.0f, 112.0f / 255.0f),
	   	         new PointF(169.0f / 255.0f, 210.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	

	////////////////////////////////////////////////////////////
	// Preset 32 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset32(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red follows the diagonal up to 140 (152 out), flattens to 170 out at 215 in, and
	   		// then climbs 85 levels over the last 40 input levels to reach 1.0.
	   		toneCurve.setRedControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(84.0f / 255.0f, 94.0f / 255.0f),
	   	         new PointF(140.0f / 255.0f, 152.0f / 255.0f),
	   	         new PointF(215.0f / 255.0f, 170.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   	  	// Green sits below the diagonal throughout, 83 in to 70 out and 147 in to 138 out,
	   	  	// which darkens the green midtones.
	   	  	toneCurve.setGreenControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(83.0f / 255.0f, 70.0f / 255.0f),
	   	         new PointF(147.0f / 255.0f, 138.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue stays close to the diagonal, 75 in to 87 out and 119 in to 122 out.
	   		toneCurve.setBlueControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(75.0f / 255.0f, 87.0f / 255.0f),
	   	         new PointF(119.0f / 255.0f, 122.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 2 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset2(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red lifts black to 58/255 and caps white at 221/255; in between it stays near the
	   		// input, for example 179 in to 199 out.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 58.0f / 255.0f),
	   	         new PointF(89.0f / 255.0f, 100.0f / 255.0f),
	   	         new PointF(179.0f / 255.0f, 199.0f / 255.0f),
	   	         new PointF(1.0f, 221.0f / 255.0f)});
	   		// Green shares red's black level of 58/255, passes 150 unchanged and reaches 1.0 at
	   		// white.
	   		toneCurve.setGreenControlPoints( new PointF[]{
	   	         new PointF(0.0f, 58.0f / 255.0f),
	   	         new PointF(150.0f / 255.0f, 150.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue lifts black the most in this preset (77/255) and reaches 1.0 at white, with 175
	   		// in becoming 199 out.
	   		toneCurve.setBlueControlPoints(new PointF[]{
	   	         new PointF(0.0f, 77.0f / 255.0f),
	   	         new PointF(129.0f / 255.0f, 148.0f / 255.0f),
	   	         new PointF(175.0f / 255.0f, 199.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 33 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset33(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red's points stop at x = 206/255, which maps to 199/255; no point is given at x =
	   		// 1.0, so inputs above 206 lie past the last point. Black starts at 23/255.
	   		toneCurve.setRedControlPoints( new PointF[]{
	   	         new PointF(0.0f, 23.0f / 255.0f),
	   	         new PointF(153.0f / 255.0f, 121.0f / 255.0f),
	   	         new PointF(206.0f / 255.0f, 199.0f / 255.0f)});
	   		// Green lifts black to 65/255, stays a little below the diagonal at 128 (120 out) and
	   		// reaches 1.0 at white.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 65.0f / 255.0f),
	   	         new PointF(128.0f / 255.0f, 120.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue runs from 39/255 to 236/255 and is raised in the middle, 125 in to 162 out.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 39.0f / 255.0f),
	   	         new PointF(125.0f / 255.0f, 162.0f / 255.0f),
	   	         new PointF(1.0f, 236.0f / 255.0f)});
	   }
	


	////////////////////////////////////////////////////////////
	// Preset 14 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset14(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red keeps both ends and lowers the upper middle, 154 in to 129 out.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(154.0f / 255.0f, 129.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green lifts black to 46/255, then matches red closely at 154 in (128 out) before
	   		// rising to 149 out at 167 in.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 46.0f / 255.0f),
	   	         new PointF(154.0f / 255.0f, 128.0f / 255.0f),
	   	         new PointF(167.0f / 255.0f, 149.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue lifts black to 74/255, passes 133 in at 149 out and caps white at 215/255.
	   		toneCurve.setBlueControlPoints(new PointF[]{
	   	         new PointF(0.0f, 74.0f / 255.0f),
	   	         new PointF(133.0f / 255.0f, 149.0f / 255.0f),
	   	         new PointF(1.0f, 215.0f / 255.0f)});
	   }

	////////////////////////////////////////////////////////////
	// Preset 9 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset9(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red is defined by its two ends alone, from 41/255 at black to 1.0 at white.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 41.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green's last point is (188/255, 248/255), with no point at x = 1.0. It starts at
	   		// 62/255 and reaches 185 out by 121 in.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 62.0f / 255.0f),
	   	         new PointF(121.0f / 255.0f, 185.0f / 255.0f),
	   	         new PointF(188.0f / 255.0f, 248.0f / 255.0f)});
	   		// Blue lifts black to 55/255, rises fast to 180 out at 92 in and ends at 208/255.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 55.0f / 255.0f),
	   	         new PointF(92.0f / 255.0f, 180.0f / 255.0f),
	   	         new PointF(1.0f, 208.0f / 255.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 4 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset4(final GPUImageToneCurveFilter toneCurve) {
	   		// Red lifts black to 79/255, stays near the diagonal at 127 (135 out) and reaches 1.0
	   		// at white.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 79.0f / 255.0f),
	   	         new PointF(127.0f / 255.0f, 135.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green reaches full output 1.0 at input 231/255 rather than at 255, after starting at
	   		// 82/255.
	   		toneCurve.setGreenControlPoints( new PointF[]{
	   	         new PointF(0.0f, 82.0f / 255.0f),
	   	         new PointF(124.0f / 255.0f, 123.0f / 255.0f),
	   	         new PointF(231.0f / 255.0f, 1.0f)});
	   		// Blue lifts black highest in this preset (95/255), falls below the diagonal at 139
	   		// (122 out) and still ends at 1.0.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 95.0f / 255.0f),
	   	         new PointF(139.0f / 255.0f, 122.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 35 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset35(final GPUImageToneCurveFilter toneCurve) 
	{
	   		// Every curve in this preset starts at a nonzero input that maps to 0. Red's first
	   		// point is (36/255, 0), and it has only one other point, (1, 1).
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(36.0f / 255.0f, 0.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green starts at (28/255, 0), passes 123 in at 133 out and ends well below full at
	   		// 190/255.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(28.0f / 255.0f, 0.0f),
	   	         new PointF(123.0f / 255.0f, 133.0f / 255.0f),
	   	         new PointF(1.0f, 190.0f / 255.0f)});
	   		// Blue starts at (54/255, 0), rises to 113 out by 73 in, passes 150 unchanged and ends
	   		// at x = 254/255 with 209/255.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(54.0f / 255.0f, 0.0f),
	   	         new PointF(73.0f / 255.0f, 113.0f / 255.0f),
	   	         new PointF(150.0f / 255.0f, 150.0f / 255.0f),
	   	         new PointF(254.0f / 255.0f, 209.0f / 255.0f)});
	}
	
	
	////////////////////////////////////////////////////////////
	// Preset 15 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset15(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red is raised in the shadows (93 in to 125 out) and eases back near the top (168 in
	   		// to 182 out), with both ends untouched.
	   		toneCurve.setRedControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(93.0f / 255.0f, 125.0f / 255.0f),
	   	         new PointF(168.0f / 255.0f, 182.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green dips in the lower middle, 89 in to 60 out, then goes above the diagonal at 156
	   		// in to 170 out.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(89.0f / 255.0f, 60.0f / 255.0f),
	   	         new PointF(156.0f / 255.0f, 170.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue gets a strong shadow lift, 42 in to 93 out, and stays raised at 151 in to 179
	   		// out.
	   		toneCurve.setBlueControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(42.0f / 255.0f, 93.0f / 255.0f),
	   	         new PointF(151.0f / 255.0f, 179.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 34 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////
	
	public static void applyCurvePreset34(final GPUImageToneCurveFilter toneCurve) {
	   
	   		// Red has one interior point below the diagonal, 133 in to 108 out, which darkens the
	   		// middle while keeping 0 and 1.0.
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(133.0f / 255.0f, 108.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green forms an S: 96 in to 61 out, then 174 in to 193 out.
	   		toneCurve.setGreenControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(96.0f / 255.0f, 61.0f / 255.0f),
	   	         new PointF(174.0f / 255.0f, 193.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue forms a steeper S than green: 89 in to 57 out, then 137 in to 179 out, a rise
	   		// of 122 output levels over 48 input levels.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(89.0f / 255.0f, 57.0f / 255.0f),
	   	         new PointF(137.0f / 255.0f, 179.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
	
	////////////////////////////////////////////////////////////
	// Preset 5 //////////////////////////////////////////////
	////////////////////////////////////////////////////////////

	public static void applyCurvePreset5(final  GPUImageToneCurveFilter toneCurve) {
	   		// Red halves the lower middle, 100 in to 50 out, then comes back to the diagonal at
	   		// 167 (169 out).
	   		toneCurve.setRedControlPoints(new PointF[]{
	   	         new PointF(0.0f, 0.0f),
	   	         new PointF(100.0f / 255.0f, 50.0f / 255.0f),
	   	         new PointF(167.0f / 255.0f, 169.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Green's first point is (21/255, 0), so the curve begins at input 21 rather than 0.
	   		// It then tracks the diagonal closely, 73 in to 76 out.
	   		toneCurve.setGreenControlPoints( new PointF[]{
	   	         new PointF(21.0f / 255.0f, 0.0f),
	   	         new PointF(73.0f / 255.0f, 76.0f / 255.0f),
	   	         new PointF(161.0f / 255.0f, 158.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   		// Blue's first point is (9/255, 0). It rises above the diagonal at 76 (92 out) and
	   		// falls below it at 193 (168 out) before reaching 1.0.
	   		toneCurve.setBlueControlPoints( new PointF[]{
	   	         new PointF(9.0f / 255.0f, 0.0f),
	   	         new PointF(76.0f / 255.0f, 92.0f / 255.0f),
	   	         new PointF(193.0f / 255.0f, 168.0f / 255.0f),
	   	         new PointF(1.0f, 1.0f)});
	   }
}

/*
 * Builds the editor's picture filters for the GPUImage library. Each FilterType maps to one GLSL
 * statement, and createFilterForType turns it into a fragment shader with fragmentShader and pairs
 * that with the shared pass-through VERTEX_SHADER. IFSutroFilter uses the same two builders, so
 * every filter sees the same c, l and d and ends with the same clamp.
 */
package com.elvelio.image.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The editor's filters, each a fragment shader over the picture: c is the pixel's colour, l its
 * luminance and d its distance from the centre, for the vignettes.
 */
public class GPUImageFilterTools {

	/**
	 * There are twenty-two types, with I_RISE at ordinal 10. EditorTest finds that the chooser
	 * lists 23 entries with I_RISE at position 11, so the chooser's positions are not these
	 * ordinals.
	 */
	public enum FilterType {
		I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN,
		I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII,
		CONTRAST, SEPIA, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA
	}

	/**
	 * Passes positions through unchanged and hands each texture coordinate on as
	 * textureCoordinate, the varying that fragmentShader samples with.
	 */
	public static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
			+ "varying vec2 textureCoordinate;\n\nvoid main()\n{\n    gl_Position = position;\n"
			+ "    textureCoordinate = inputTextureCoordinate.xy;\n}";

	/**
	 * The fragment shader that runs body on c and draws the result.
	 */
	public static String fragmentShader(String body) {
		// l uses the luma weights 0.299, 0.587 and 0.114. d is 0 at the centre and about 0.707 at
		// a corner. A body may push c past the 0..1 range because the clamp runs afterwards;
		// CONTRAST turns 0.9 into 1.1, which is written as 1.0.
		return "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\n\nvoid main()\n{\n"
				+ "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "    lowp float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
				+ "    highp float d = distance(textureCoordinate, vec2(0.5));\n"
				+ "    " + body + "\n    gl_FragColor = vec4(clamp(c.rgb, 0.0, 1.0), c.a);\n}";
	}

	/**
	 * Only I_SUTRO uses context. Every other type gets a plain GPUImageFilter built from its
	 * one-line body.
	 */
	public static GPUImageFilter createFilterForType(Context context, FilterType type) {
		switch (type) {
		case I_1977:
			return filter("c.rgb = c.rgb * vec3(1.05, 0.95, 0.95) + vec3(0.1, 0.03, 0.06);");
		case I_AMARO:
			return filter("c.rgb = (c.rgb - 0.5) * 1.1 + vec3(0.55, 0.55, 0.6);");
		case I_BRANNAN:
			return filter("c.rgb = (mix(vec3(l), c.rgb, 0.7) - 0.5) * 1.3 + vec3(0.52, 0.52, 0.45);");
		case I_EARLYBIRD:
			return filter("c.rgb = mix(c.rgb, l * vec3(1.2, 1.0, 0.8), 0.4) * (1.2 - d * 0.5);");
		case I_HEFE:
			// A mix factor above 1 extrapolates away from grey and so raises saturation, as with
			// 1.3 here and 1.4 for LOMO. Below 1, as BRANNAN's 0.7, it lowers saturation.
			return filter("c.rgb = mix(vec3(l), c.rgb, 1.3) * vec3(1.1, 1.0, 0.9);");
		case I_HUDSON:
			return filter("c.rgb = c.rgb * vec3(0.9, 1.0, 1.15) + 0.05;");
		case I_INKWELL:
			return filter("c.rgb = vec3(l);");
		case I_LOMO:
			// The factor (1.0 - d) darkens towards the edges: a corner at d ≈ 0.707 keeps about
			// 29% of its brightness.
			return filter("c.rgb = mix(vec3(l), c.rgb, 1.4) * (1.0 - d);");
		case I_LORDKELVIN:
			return filter("c.rgb = c.rgb * vec3(1.2, 1.0, 0.7) + vec3(0.1, 0.05, 0.0);");
		case I_NASHVILLE:
			return filter("c.rgb = c.rgb * vec3(1.0, 0.9, 0.8) + vec3(0.15, 0.05, 0.1);");
		case I_RISE:
			return filter("c.rgb = mix(c.rgb, vec3(1.0, 0.9, 0.75), 0.2);");
		case I_SIERRA:
			return filter("c.rgb = (c.rgb - 0.5) * 0.8 + 0.55;");
		case I_SUTRO:
			return new IFSutroFilter(context);
		case I_TOASTER:
			return filter("c.rgb = c.rgb * vec3(1.15, 0.95, 0.8) * (1.3 - d);");
		case I_VALENCIA:
			return filter("c.rgb = mix(c.rgb, l * vec3(1.1, 1.0, 0.85), 0.3) + 0.04;");
		case I_WALDEN:
			return filter("c.rgb = c.rgb * vec3(1.0, 1.05, 0.8) + vec3(0.05, 0.05, 0.0);");
		case I_XPROII:
			return filter("c.rgb = ((c.rgb - 0.5) * 1.4 + 0.5) * vec3(1.0, 1.0, 0.85) * (1.2 - d);");
		case CONTRAST:
			return filter("c.rgb = (c.rgb - 0.5) * 1.5 + 0.5;");
		case SEPIA:
			return filter("c.rgb = l * vec3(1.07, 0.74, 0.43);");
		case VIGNETTE:
			return filter("c.rgb *= smoothstep(0.75, 0.3, d);");
		case TONE_CURVE:
			return filter("c.rgb = smoothstep(0.0, 1.0, c.rgb);");
		case LOOKUP_AMATORKA:
			return filter("c.rgb = pow(c.rgb, vec3(0.9, 1.0, 1.1));");
		default:
			// This is only reached for a FilterType that has no case above.
			throw new IllegalArgumentException("No filter for " + type);
		}
	}

	/**
	 * Each call makes a new GPUImageFilter, so no two callers share a filter object.
	 */
	private static GPUImageFilter filter(String body) {
		return new GPUImageFilter(VERTEX_SHADER, fragmentShader(body));
	}

	/**
	 * Holds the filter whose strength the editor may change.
	 */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}
	}
}

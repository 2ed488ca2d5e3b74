package com.elvelio.image.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Sutro: muted colours with a purple cast, darkened towards the edges.
 */
public class IFSutroFilter extends GPUImageFilter {

	public IFSutroFilter(Context context) {
		super(GPUImageFilterTools.VERTEX_SHADER, GPUImageFilterTools.fragmentShader(
				"c.rgb = mix(vec3(l), c.rgb, 0.6) * vec3(1.0, 0.9, 1.05) * (1.2 - d);"));
	}
}

package com.telvito.image.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The Sutro look: muted colours leaning to purple, with dark corners.
 */
public class IFSutroFilter extends GPUImageFilter {

    public IFSutroFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageFilterTools.shader(
                "c = mix(vec3(l), c, 0.45) * vec3(1.0, 0.88, 1.05) * (1.0 - 1.2 * d * d);"));
    }
}

/*
 * Builds the GPUImage filter for each editor look. Most looks are one GLSL statement kept on the
 * enum, which shader() splices into a fragment shader that samples the texture, computes luminance
 * and distance from the centre, runs the statement and clamps the result. The remaining types come
 * from library filters configured here, one of them fed a colour table generated in code.
 */
package com.telvito.image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The filters of the editor. Each I_* look is a line of GLSL run by shader(): it changes c, the
 * pixel's colour, and may use l, its luminance, and d, its distance from the centre.
 */
public class GPUImageFilterTools {

    /**
     * Each constant's look is the statement for the generic shader, or null when
     * createFilterForType builds that type another way.
     */
    public enum FilterType {
        I_1977("c = mix(c, vec3(1.0, 0.55, 0.65) * l + 0.15, 0.35);"),
        I_AMARO("c = c * 1.15 + vec3(0.04, 0.02, 0.06); c *= 1.0 - 0.5 * d * d;"),
        I_BRANNAN("c = ((mix(vec3(l), c, 0.6) - 0.5) * 1.3 + 0.5) * vec3(1.08, 1.0, 0.82);"),
        I_EARLYBIRD("c = mix(c, l * vec3(1.2, 0.95, 0.7), 0.6) * (1.0 - 0.9 * d * d);"),
        I_HEFE("c = ((c - 0.5) * 1.4 + 0.5) * vec3(1.1, 1.0, 0.85) * (1.0 - 0.8 * d * d);"),
        I_HUDSON("c = (c * vec3(0.88, 1.0, 1.2) + 0.06) * (1.0 - 0.4 * d * d);"),
        /**
         * Grey output with contrast stretched around mid grey: a luminance of 0.9 becomes (0.9 -
         * 0.5) * 1.25 + 0.5 = 1.0, and 0.1 becomes 0.0.
         */
        I_INKWELL("c = vec3((l - 0.5) * 1.25 + 0.5);"),
        /**
         * At the centre d is 0, so the darkening factor is 1; at a corner d * d is 0.5, so 1 - 1.6
         * * 0.5 leaves 0.2 of the brightness.
         */
        I_LOMO("c = ((c - 0.5) * 1.5 + 0.5) * (1.0 - 1.6 * d * d);"),
        I_LORDKELVIN("c = c * vec3(1.3, 1.05, 0.65) + vec3(0.06, 0.03, 0.0);"),
        I_NASHVILLE("c = mix(c, vec3(1.0, 0.82, 0.75), 0.3) * vec3(1.0, 0.95, 1.08);"),
        I_SIERRA("c = mix(vec3(l), c, 0.7) * 0.8 + vec3(0.14, 0.12, 0.1);"),
        I_SUTRO(null),
        I_TOASTER("c = (c * vec3(1.2, 0.95, 0.75) + vec3(0.12, 0.04, 0.0)) * (1.0 - d * d);"),
        I_VALENCIA("c = c * vec3(1.08, 1.0, 0.9) + vec3(0.08, 0.05, 0.02);"),
        I_WALDEN("c = c * vec3(0.95, 1.05, 0.8) + vec3(0.1, 0.12, 0.0);"),
        I_XPROII("c = ((c - 0.5) * 1.5 + 0.5) * vec3(1.0, 1.08, 0.78) * (1.0 - 0.9 * d * d);"),
        CONTRAST(null), SEPIA(null), VIGNETTE(null), TONE_CURVE(null), LOOKUP_AMATORKA(null);

        final String look;

        FilterType(String look) {
            this.look = look;
        }
    }

    /**
     * Every type with a null look has its own case, so the default branch always hands shader() a
     * real statement.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case I_SUTRO:
                return new IFSutroFilter(context);
            case CONTRAST:
                return new GPUImageContrastFilter(1.6f);
            case SEPIA:
                return new GPUImageSepiaFilter();
            case VIGNETTE:
                // Black vignette centred in the frame that starts darkening at distance 0.3 and is
                // fully dark from 0.75.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
            case TONE_CURVE:
                GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
                // The composite curve pulls 0.25 down to 0.15 and 0.75 up to 0.85, steepening the
                // mid-tones for more contrast.
                curve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.25f, 0.15f),
                        new PointF(0.75f, 0.85f), new PointF(1f, 1f)});
                // Blue alone is raised to 0.15 at black and cut to 0.9 at white, tinting shadows
                // blue and highlights warmer.
                curve.setBlueControlPoints(new PointF[]{new PointF(0f, 0.15f), new PointF(1f, 0.9f)});
                return curve;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                lookup.setBitmap(lookupBitmap());
                return lookup;
            default:
                return new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, shader(type.look));
        }
    }

    static String shader(String look) {
        // The clamp keeps looks that scale or offset colours, such as c * 1.3, within 0..1, and
        // the sample's alpha passes through unchanged.
        return "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec4 t = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 c = t.rgb;\n"
                + "    float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
                + "    float d = distance(textureCoordinate, vec2(0.5));\n"
                + "    " + look + "\n"
                + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), t.a);\n"
                + "}";
    }

    /**
     * The 512x512 colour table of GPUImageLookupFilter: 8x8 squares of 64x64, square n for blue
     * level n, red across and green down. Its golden look lifts red and fades blue.
     */
    private static Bitmap lookupBitmap() {
        int[] pixels = new int[512 * 512];
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                // Example: pixel x=70, y=130 lies in square 2 * 8 + 1 = 17, so it stands for red
                // 6/63, green 2/63 and blue 17/63.
                double r = (x % 64) / 63.0, g = (y % 64) / 63.0, b = (y / 64 * 8 + x / 64) / 63.0;
                // Red goes through a square root, so an input of 0.25 comes out as 0.5; blue is
                // squeezed into 0.15..0.85, about 38 to 216 of 255.
                pixels[y * 512 + x] = Color.rgb((int) (255 * Math.sqrt(r)), (int) (255 * g),
                        (int) (255 * (0.15 + 0.7 * b)));
            }
        }
        return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
    }

    /**
     * Would move a slider-adjustable filter; none of the editor's filters has a slider.
     */
    public static class FilterAdjuster {

        public FilterAdjuster(GPUImageFilter filter) {
        }
    }
}

package com.brivatec.concertgui.util;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Image helper for icons drawn on coloured backgrounds.
 */
public class Transparency {

    /**
     * Returns a copy of the image in which every pixel of the given colour is fully transparent.
     */
    public static Image makeColorTransparent(Image image, Color color) {
        final int rgb = color.getRGB() & 0xFFFFFF;
        RGBImageFilter filter = new RGBImageFilter() {
            public int filterRGB(int x, int y, int pixel) {
                return (pixel & 0xFFFFFF) == rgb ? pixel & 0xFFFFFF : pixel;
            }
        };
        return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), filter));
    }
}

// Stand-in for Sketch (me.panpf.sketch.Configuration), which no registry serves: Sketch's shared
// settings (here only the size calculator used when decoding).
package me.panpf.sketch;

import me.panpf.sketch.decode.ImageSizeCalculator;

public class Configuration {

    private ImageSizeCalculator sizeCalculator = new ImageSizeCalculator();

    public Configuration setSizeCalculator(ImageSizeCalculator sizeCalculator) {
        if (sizeCalculator != null) {
            this.sizeCalculator = sizeCalculator;
        }
        return this;
    }

    public ImageSizeCalculator getSizeCalculator() {
        return sizeCalculator;
    }
}

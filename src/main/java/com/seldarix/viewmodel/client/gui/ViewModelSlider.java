package com.seldarix.viewmodel.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A slider bound to a single config {@link ModConfigSpec.DoubleValue}.
 *
 * <p>Slider progress is normalized to {@code [0, 1]} internally; the real value is
 * reconstructed as {@code min + (max - min) * progress} and rounded to 2 decimals for
 * display/storage. Each change writes straight to the config ({@link #applyValue()}).
 */
public final class ViewModelSlider extends AbstractSliderButton {

    private final String label;
    private final double min;
    private final double max;
    private final ModConfigSpec.DoubleValue configValue;
    private final Consumer<Double> onChange;

    public ViewModelSlider(int x, int y, int width, int height,
                           String label, double min, double max,
                           ModConfigSpec.DoubleValue configValue, Consumer<Double> onChange) {
        // The config value is mapped into progress, e.g. 2.5 on a -5..5 range gives 0.75.
        super(x, y, width, height, Component.empty(), normalize(configValue.get(), min, max));
        this.label = label;
        this.min = min;
        this.max = max;
        this.configValue = configValue;
        this.onChange = onChange;
        this.updateMessage();
    }

    private static double normalize(double value, double min, double max) {
        // min and max must differ, or this divides by zero.
        return (value - min) / (max - min);
    }

    /** The real, rounded value derived from the normalized progress. */
    private double actual() {
        double raw = min + (max - min) * this.value;
        // Rounded to hundredths, e.g. progress 0.123 on -180..180 gives -135.72. The rounded value
        // is the one stored.
        return Math.round(raw * 100.0D) / 100.0D;
    }

    @Override
    protected void updateMessage() {
        this.setMessage(Component.literal(label + ": " + String.format("%.2f", actual())));
    }

    @Override
    protected void applyValue() {
        double v = actual();
        configValue.set(v);
        // The screen always passes a no-op, but null is tolerated.
        if (onChange != null) {
            onChange.accept(v);
        }
    }

    public void setActual(double actual) {
        // Sets progress directly, then writes the config before refreshing the label.
        this.value = normalize(actual, min, max);
        applyValue();
        updateMessage();
    }
}

// Stand-in for Minecraft 1.21.1's AbstractSliderButton: its value, 0 to 1, follows the mouse
// across its width while clicked or dragged.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {

    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void onDrag(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        double old = value;
        // Here the whole width maps to 0..1; the game's slider starts at x + 4 and divides by
        // width - 8.
        value = Math.max(0.0D, Math.min(1.0D, (mouseX - x) / width));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void renderContents(GuiGraphics g) {
        int handle = x + (int) (value * (width - 8));
        g.fill(handle, y, handle + 8, y + height, 0xFFC6C6C6);
    }
}

// Stand-in for Minecraft 1.21.1's Checkbox: a box and its label; a click toggles it and reports the
// new state.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {

    private static final int BOX = 17;

    private boolean selected;
    private final OnValueChange onValueChange;

    private Checkbox(int x, int y, int width, Component message, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, BOX, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    /**
     * Draws plain filled squares here; the game's checkbox draws its box and tick from sprites,
     * with highlighted ones when focused.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(x, y, x + BOX, y + BOX, 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + BOX - 1, y + BOX - 1, 0xFF000000);
        if (selected) {
            g.fill(x + 4, y + 4, x + BOX - 4, y + BOX - 4, 0xFFFFFFFF);
        }
        g.drawString(Minecraft.getInstance().font, getMessage().getString(), x + BOX + 4, y + 4, 0xE0E0E0);
    }

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean value);
    }

    public static final class Builder {

        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private boolean selected;
        private OnValueChange onValueChange = (checkbox, value) -> { };

        private Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(x, y, BOX + 4 + font.width(message.getString()), message, selected, onValueChange);
        }
    }
}

/*
 * Builds an editor screen that writes directly into the shared config. The enable checkbox, four
 * tab buttons, hide checkbox and footer are ordinary widgets, while the active tab's sliders stay
 * out of the widget list and are positioned, clipped, scrolled and fed input here by hand.
 * Switching tabs or resetting calls rebuild, which clears every widget and reruns init, recreating
 * the sliders from current config values. Render and the scroll and click handlers recompute the
 * layout first, so a resize never leaves stale geometry. Closing saves the config spec and returns
 * to the parent screen.
 */
package com.seldarix.viewmodel.client.gui;

import com.seldarix.viewmodel.config.ViewModelConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The View Model editor. Top half holds global options and the per-context tabs;
 * the sliders for the active tab live in a fixed-size, scrollable viewport so the
 * window never grows no matter how many sliders a tab has — scroll with the mouse
 * wheel or drag the scrollbar handle on the right.
 */
public final class ViewModelScreen extends Screen {

    private static final int ROW_H = 20;   // slider button height
    private static final int ROW_GAP = 4;
    /**
     * Vertical pitch of one slider row: a 20 px slider plus a 4 px gap gives 24 px.
     */
    private static final int STEP = ROW_H + ROW_GAP;
    private static final int SCROLLBAR_W = 5;

    /**
     * Screen to return to on close; the keybind passes null, which closes to the game.
     */
    private final Screen parent;

    /** Which model is being edited right now — each has its own tab. */
    private enum Tab {
        /**
         * isItem only chooses the hide-checkbox label; whether a scale slider exists is decided
         * separately in buildSliders.
         */
        MAIN_HAND("Main Hand", false), OFF_HAND("Off Hand", false),
        MAIN_ITEM("Main Item", true), OFF_ITEM("Off Item", true);

        final String title;
        final boolean isItem;

        Tab(String title, boolean isItem) {
            this.title = title;
            this.isItem = isItem;
        }
    }

    /**
     * init reads this field instead of resetting it, so the chosen tab survives rebuild; each new
     * screen starts on Main Hand.
     */
    private Tab activeTab = Tab.MAIN_HAND;

    /**
     * These sliders are never registered as widgets, so render and the mouse handlers draw them
     * and route input to them directly, which is what allows them to be clipped and scrolled.
     */
    private final List<ViewModelSlider> activeSliders = new ArrayList<>();

    // Layout (recomputed in computeLayout()); the slider viewport is a fixed window.
    private int sliderX;
    private int sliderW;
    private int viewportTop;
    private int viewportBottom;
    private int viewportHeight;
    private int contentHeight;
    /**
     * How far the content overflows the viewport, never negative; 0 means everything fits, and no
     * scrollbar is drawn or hit.
     */
    private int maxScroll;
    private int scrollbarX;

    // Scroll state.
    private double scroll = 0.0D;
    private boolean draggingScrollbar = false;
    /**
     * The slider that took the press; drag and release go to it even after the pointer leaves the
     * viewport.
     */
    private ViewModelSlider draggingSlider = null;

    public ViewModelScreen(Screen parent) {
        super(Component.translatable("screen.viewmodel.title"));
        this.parent = parent;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the editor, so changes can be seen live.
        return false;
    }

    @Override
    protected void init() {
        ViewModelConfig c = ViewModelConfig.INSTANCE;

        // --- Global enable toggle --------------------------------------------
        Checkbox enabled = Checkbox.builder(Component.literal("Enabled"), this.font)
                .pos(this.width / 2 - 70, 26)
                .selected(c.enabled.get())
                .onValueChange((cb, val) -> c.enabled.set(val))
                .build();
        this.addRenderableWidget(enabled);

        // --- Tabs ------------------------------------------------------------
        int tabCount = Tab.values().length;
        int tabWidth = 96;
        // Four 96 px tabs plus three 4 px gaps give 396 px, centred by starting half that width
        // left of the screen centre.
        int totalWidth = tabWidth * tabCount + 4 * (tabCount - 1);
        int startX = this.width / 2 - totalWidth / 2;
        int tabY = 52;
        for (Tab tab : Tab.values()) {
            Button b = Button.builder(Component.literal(tab.title), btn -> {
                // Each button's lambda captures its own enum constant, so a click selects that tab
                // and rebuilds the whole screen around it.
                activeTab = tab;
                rebuild();
            }).bounds(startX, tabY, tabWidth, 20).build();
            if (tab == activeTab) {
                b.active = false; // active tab is disabled to look "pressed"
            }
            this.addRenderableWidget(b);
            startX += tabWidth + 4;
        }

        // --- Per-tab hide checkbox -------------------------------------------
        ModConfigSpec.BooleanValue hide = hideFor(c);
        String hideLabel = activeTab.isItem ? "Hide item" : "Hide hand";
        Checkbox hideBox = Checkbox.builder(Component.literal(hideLabel), this.font)
                .pos(this.width / 2 - 70, 84)
                .selected(hide.get())
                .onValueChange((cb, val) -> hide.set(val))
                .build();
        // The checkbox writes the active tab's hide flag the moment it is toggled.
        this.addRenderableWidget(hideBox);

        // --- Sliders (scrollable viewport) -----------------------------------
        buildSliders(c);

        // --- Footer buttons --------------------------------------------------
        int by = this.height - 30;
        // Three 100 px footer buttons with 4 px gaps span from 154 px left of centre to 154 px
        // right of it.
        this.addRenderableWidget(Button.builder(Component.literal("Reset Tab"), b -> resetActiveTab())
                .bounds(this.width / 2 - 154, by, 100, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Reset All"), b -> resetAll())
                .bounds(this.width / 2 - 50, by, 100, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Done"), b -> this.onClose())
                .bounds(this.width / 2 + 54, by, 100, 20).build());

        // This must run after buildSliders, so the viewport size and slider positions match the
        // freshly built list.
        computeLayout();
    }

    private ModConfigSpec.BooleanValue hideFor(ViewModelConfig c) {
        // The switch covers all four constants, so it needs no default branch.
        return switch (activeTab) {
            case MAIN_HAND -> c.mainHandHide;
            case OFF_HAND -> c.offHandHide;
            case MAIN_ITEM -> c.mainItemHide;
            case OFF_ITEM -> c.offItemHide;
        };
    }

    /** (Re)builds the slider set for the active tab from the config. */
    private void buildSliders(ViewModelConfig c) {
        // Resetting scroll and drag state means a tab switch or reset starts at the top, with no
        // drag pointing at a discarded slider.
        activeSliders.clear();
        scroll = 0.0D;
        draggingSlider = null;
        draggingScrollbar = false;

        // scale stays null for the hand tabs, so only the item tabs get a seventh slider.
        ModConfigSpec.DoubleValue px, py, pz, rx, ry, rz, scale;
        switch (activeTab) {
            case MAIN_HAND -> {
                px = c.mainHandPosX; py = c.mainHandPosY; pz = c.mainHandPosZ;
                rx = c.mainHandRotX; ry = c.mainHandRotY; rz = c.mainHandRotZ;
                scale = null;
            }
            case OFF_HAND -> {
                px = c.offHandPosX; py = c.offHandPosY; pz = c.offHandPosZ;
                rx = c.offHandRotX; ry = c.offHandRotY; rz = c.offHandRotZ;
                scale = null;
            }
            case MAIN_ITEM -> {
                px = c.mainItemPosX; py = c.mainItemPosY; pz = c.mainItemPosZ;
                rx = c.mainItemRotX; ry = c.mainItemRotY; rz = c.mainItemRotZ;
                scale = c.mainItemScale;
            }
            default -> { // OFF_ITEM
                px = c.offItemPosX; py = c.offItemPosY; pz = c.offItemPosZ;
                rx = c.offItemRotX; ry = c.offItemRotY; rz = c.offItemRotZ;
                scale = c.offItemScale;
            }
        }

        // The sliders already write the config in applyValue, so no further change handling is
        // needed.
        Consumer<Double> noop = v -> { };
        // Order matters: resetActiveTab assumes indices 0 to 5 are position and rotation and index
        // 6 is scale.
        addSlider("Position X", -5.0D, 5.0D, px, noop);
        addSlider("Position Y", -5.0D, 5.0D, py, noop);
        addSlider("Position Z", -5.0D, 5.0D, pz, noop);
        addSlider("Rotation X (pitch)", -180.0D, 180.0D, rx, noop);
        addSlider("Rotation Y (yaw)", -180.0D, 180.0D, ry, noop);
        addSlider("Rotation Z (roll)", -180.0D, 180.0D, rz, noop);
        if (scale != null) {
            addSlider("Scale (size)", 0.1D, 5.0D, scale, noop);
        }
    }

    private void addSlider(String label, double min, double max, ModConfigSpec.DoubleValue value, Consumer<Double> cb) {
        // The x and y of 0 are overwritten by layoutSliders before the slider is ever drawn or
        // hit-tested.
        ViewModelSlider s = new ViewModelSlider(0, 0, 300, ROW_H, label, min, max, value, cb);
        activeSliders.add(s);
    }

    /** Computes the fixed viewport geometry and clamps the scroll offset. */
    private void computeLayout() {
        sliderX = this.width / 2 - 150;
        sliderW = 300;
        viewportTop = 104;
        // The viewport starts at y=104, below the hide checkbox, and ends 38 px above the bottom,
        // clear of the footer at height-30.
        viewportBottom = this.height - 38;
        viewportHeight = Math.max(0, viewportBottom - viewportTop);

        contentHeight = activeSliders.size() * STEP;
        // For example, 7 item sliders make 168 px of content; with a screen height of 276 the
        // viewport is 134 px, so maxScroll is 34.
        maxScroll = Math.max(0, contentHeight - viewportHeight);

        scrollbarX = sliderX + sliderW + 6;

        // Clamping is needed after a resize that enlarges the viewport, or after a rebuild that
        // leaves fewer sliders.
        if (scroll > maxScroll) scroll = maxScroll;
        if (scroll < 0) scroll = 0;

        layoutSliders();
    }

    /** Positions each slider for the current scroll offset. Off-viewport ones are
     *  still rendered but clipped by the scissor, and ignore clicks since
     *  {@link #mouseClicked} only routes into the viewport. */
    private void layoutSliders() {
        // Scroll is a double so thumb dragging stays smooth, but it is rounded to whole pixels for
        // placement.
        int offset = (int) Math.round(scroll);
        for (int i = 0; i < activeSliders.size(); i++) {
            ViewModelSlider s = activeSliders.get(i);
            s.setX(sliderX);
            s.setWidth(sliderW);
            // Row i sits i*24 px below the viewport top, shifted up by the scroll offset.
            s.setY(viewportTop + i * STEP - offset);
        }
    }

    private void setScroll(double v) {
        // Every scroll change goes through this clamp to 0..maxScroll and immediately re-places
        // the sliders.
        scroll = Math.max(0.0D, Math.min(maxScroll, v));
        layoutSliders();
    }

    private int thumbHeight() {
        // Guards against division by zero when there are no sliders.
        if (contentHeight <= 0) return viewportHeight;
        // The thumb is proportional to the visible fraction of the content, computed as
        // viewportHeight squared over contentHeight in long to avoid int overflow, then held
        // between 20 px and the full track. With 134 and 168 this gives 106 px.
        int th = (int) ((long) viewportHeight * viewportHeight / contentHeight);
        return Math.max(20, Math.min(viewportHeight, th));
    }

    private int thumbY() {
        if (maxScroll <= 0) return viewportTop;
        // The thumb travels over the track minus its own height. For example, a 106 px thumb in a
        // 134 px track at scroll 17 of 34 sits 14 px down.
        return viewportTop + (int) ((viewportHeight - thumbHeight()) * (scroll / maxScroll));
    }

    private boolean inSliderViewport(double mx, double my) {
        return mx >= sliderX && mx <= sliderX + sliderW && my >= viewportTop && my <= viewportBottom;
    }

    private boolean overScrollbar(double mx, double my) {
        // The hit zone pads the 5 px bar by 1 px on each side and is inactive when nothing can
        // scroll.
        return maxScroll > 0 && mx >= scrollbarX - 1 && mx <= scrollbarX + SCROLLBAR_W + 1
                && my >= viewportTop && my <= viewportBottom;
    }

    private void updateScrollFromMouse(double my) {
        int th = thumbHeight();
        double denom = viewportHeight - th;
        // When the thumb fills the whole track there is no travel to divide by, so scrolling snaps
        // to the top.
        if (denom <= 0.0D) {
            setScroll(0.0D);
            return;
        }
        // Positions past either end produce values outside 0..1, which setScroll clamps. For
        // example, with th 106 and denom 28, a pointer 67 px below the viewport top gives 14/28 =
        // 0.5, so scroll becomes 17.
        double rel = (my - viewportTop - th / 2.0D) / denom; // 0..1, thumb centred
        setScroll(rel * maxScroll);
    }

    // ------------------------------------------------------------------ input

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // Input can arrive after a resize and before the next render, so the geometry is refreshed
        // first.
        computeLayout();
        if (maxScroll > 0 && (inSliderViewport(mx, my) || overScrollbar(mx, my))) {
            // One wheel notch moves one 24 px row; scrolling up gives a positive scrollY, which
            // moves toward the top.
            setScroll(scroll - scrollY * STEP);
            return true;
        }
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        computeLayout();
        if (overScrollbar(mx, my)) {
            // A click on the track jumps the thumb centre to the pointer and starts a drag that
            // mouseDragged continues.
            draggingScrollbar = true;
            updateScrollFromMouse(my);
            return true;
        }
        if (inSliderViewport(mx, my)) {
            for (ViewModelSlider s : activeSliders) {
                if (s.isMouseOver(mx, my)) {
                    // Only the slider under the pointer gets the press; sliders scrolled out of
                    // view cannot be reached because the viewport test comes first.
                    s.mouseClicked(mx, my, button);
                    draggingSlider = s;
                    return true;
                }
            }
            return true; // swallowed: empty gap inside the viewport
        }
        // Outside the viewport, clicks go to the registered widgets: tabs, checkboxes and footer
        // buttons.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dragX, double dragY) {
        if (draggingScrollbar) {
            updateScrollFromMouse(my);
            return true;
        }
        if (draggingSlider != null) {
            draggingSlider.mouseDragged(mx, my, button, dragX, dragY);
            return true;
        }
        return super.mouseDragged(mx, my, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Any release ends both kinds of drag; if either drag was active, the release is consumed
        // rather than passed on to the widgets.
        boolean handled = false;
        if (draggingScrollbar) {
            draggingScrollbar = false;
            handled = true;
        }
        if (draggingSlider != null) {
            draggingSlider.mouseReleased(mx, my, button);
            draggingSlider = null;
            handled = true;
        }
        return handled || super.mouseReleased(mx, my, button);
    }

    // --------------------------------------------------------------- actions

    /** Re-initializes the whole screen so the tab/slider layout refreshes. */
    private void rebuild() {
        // Clearing first stops init from stacking duplicate buttons and checkboxes; init then
        // rereads the config for every control and the sliders.
        this.clearWidgets();
        this.init();
    }

    private void resetActiveTab() {
        // Reset first 6 (pos + rot) to 0, scale (if present) to 1.
        if (activeSliders.size() >= 6) {
            activeSliders.get(0).setActual(0.0D);
            activeSliders.get(1).setActual(0.0D);
            activeSliders.get(2).setActual(0.0D);
            activeSliders.get(3).setActual(0.0D);
            activeSliders.get(4).setActual(0.0D);
            activeSliders.get(5).setActual(0.0D);
            if (activeSliders.size() >= 7) {
                activeSliders.get(6).setActual(1.0D);
            }
        }
        // The hide flag is written to the config directly; rebuild then recreates the checkbox so
        // it shows the cleared state.
        hideFor(ViewModelConfig.INSTANCE).set(false);
        rebuild();
    }

    private void resetAll() {
        ViewModelConfig c = ViewModelConfig.INSTANCE;
        // Writes every value for all four tabs straight to the config, including tabs not
        // currently shown.
        c.mainHandHide.set(false); c.mainHandPosX.set(0.0D); c.mainHandPosY.set(0.0D); c.mainHandPosZ.set(0.0D);
        c.mainHandRotX.set(0.0D); c.mainHandRotY.set(0.0D); c.mainHandRotZ.set(0.0D);
        c.offHandHide.set(false); c.offHandPosX.set(0.0D); c.offHandPosY.set(0.0D); c.offHandPosZ.set(0.0D);
        c.offHandRotX.set(0.0D); c.offHandRotY.set(0.0D); c.offHandRotZ.set(0.0D);
        c.mainItemHide.set(false); c.mainItemPosX.set(0.0D); c.mainItemPosY.set(0.0D); c.mainItemPosZ.set(0.0D);
        c.mainItemRotX.set(0.0D); c.mainItemRotY.set(0.0D); c.mainItemRotZ.set(0.0D); c.mainItemScale.set(1.0D);
        c.offItemHide.set(false); c.offItemPosX.set(0.0D); c.offItemPosY.set(0.0D); c.offItemPosZ.set(0.0D);
        c.offItemRotX.set(0.0D); c.offItemRotY.set(0.0D); c.offItemRotZ.set(0.0D); c.offItemScale.set(1.0D);
        rebuild();
    }

    // ---------------------------------------------------------------- render

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The parent class draws only the registered widgets; the sliders and scrollbar are drawn
        // afterwards, on top of them.
        super.render(g, mouseX, mouseY, partialTick);
        computeLayout();

        g.drawCenteredString(this.font, this.title, this.width / 2, 12, 0xFFFFFF);
        g.drawCenteredString(this.font,
                Component.literal("Editing: " + activeTab.title), this.width / 2, 74, 0xA0A0A0);

        // Scrollable slider area, clipped to the viewport.
        g.enableScissor(sliderX - 2, viewportTop, scrollbarX + SCROLLBAR_W + 2, viewportBottom);
        // Drawing between enableScissor and disableScissor clips sliders that are scrolled partly
        // or fully outside the viewport.
        for (ViewModelSlider s : activeSliders) {
            s.render(g, mouseX, mouseY, partialTick);
        }
        g.disableScissor();

        // Scrollbar (only when there is content to scroll).
        if (maxScroll > 0) {
            // The track is a translucent dark strip; the thumb is light grey with a white face one
            // pixel smaller, leaving a grey edge on the right and bottom.
            g.fill(scrollbarX, viewportTop, scrollbarX + SCROLLBAR_W, viewportBottom, 0x66000000);
            int tY = thumbY();
            int tH = thumbHeight();
            g.fill(scrollbarX, tY, scrollbarX + SCROLLBAR_W, tY + tH, 0xFFCCCCCC);
            g.fill(scrollbarX, tY, scrollbarX + SCROLLBAR_W - 1, tY + tH - 1, 0xFFFFFFFF);
        }
    }

    @Override
    public void onClose() {
        // Slider and checkbox edits are already live in memory; saving here writes them to the
        // client config file.
        ViewModelConfig.SPEC.save();
        // The null check keeps closing safe if the screen was never attached to a client instance.
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }
}

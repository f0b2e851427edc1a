/*
 * Declares a client-side NeoForge config spec for adjusting first-person hands and held items, in
 * five sections: general, main_hand, off_hand, main_item and off_item. The static initializer runs
 * the private constructor once through the builder, producing the holder INSTANCE and its matching
 * SPEC together. Each hand and item section has a hide flag, three position offsets and three
 * rotations, and the item sections also have a scale. Values are read through the returned value
 * handles, which clamp to the ranges declared here.
 */
package com.seldarix.viewmodel.config;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Config for ViewModel. Positions are expressed in
 * the game's render/arm-transform units (small numbers, roughly [-2..2]); rotations in degrees.
 */
public final class ViewModelConfig {

    /**
     * Both are produced by the same configure call, so every value handle on INSTANCE belongs to
     * this SPEC.
     */
    public static final ModConfigSpec SPEC;
    public static final ViewModelConfig INSTANCE;

    /**
     * Defaults to true; the per-hand and per-item entries only describe the transforms and do not
     * switch them on or off globally.
     */
    public final ModConfigSpec.BooleanValue enabled;

    public final ModConfigSpec.BooleanValue mainHandHide;
    /**
     * Position offsets default to 0.0 and are bounded to -5.0..5.0, which is wider than the
     * typical -2.0..2.0 noted in the section comment.
     */
    public final ModConfigSpec.DoubleValue mainHandPosX, mainHandPosY, mainHandPosZ;
    /**
     * Rotations in degrees default to 0.0 and are bounded to -180.0..180.0, covering one full
     * turn.
     */
    public final ModConfigSpec.DoubleValue mainHandRotX, mainHandRotY, mainHandRotZ;

    public final ModConfigSpec.BooleanValue offHandHide;
    public final ModConfigSpec.DoubleValue offHandPosX, offHandPosY, offHandPosZ;
    public final ModConfigSpec.DoubleValue offHandRotX, offHandRotY, offHandRotZ;

    public final ModConfigSpec.BooleanValue mainItemHide;
    public final ModConfigSpec.DoubleValue mainItemPosX, mainItemPosY, mainItemPosZ;
    public final ModConfigSpec.DoubleValue mainItemRotX, mainItemRotY, mainItemRotZ;
    /**
     * Scale defaults to 1.0, which leaves the vanilla size unchanged, and is bounded to 0.1..5.0,
     * so zero and negative scales cannot be set.
     */
    public final ModConfigSpec.DoubleValue mainItemScale;

    public final ModConfigSpec.BooleanValue offItemHide;
    public final ModConfigSpec.DoubleValue offItemPosX, offItemPosY, offItemPosZ;
    public final ModConfigSpec.DoubleValue offItemRotX, offItemRotY, offItemRotZ;
    public final ModConfigSpec.DoubleValue offItemScale;

    static {
        // configure hands a fresh builder to the constructor, which defines every entry, and then
        // builds the spec; the final fields can be assigned only during that constructor call.
        Pair<ViewModelConfig, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(ViewModelConfig::new);
        INSTANCE = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Each section is opened with push and closed with pop before the next one starts, which gives
     * repeated keys distinct paths, for example main_hand.posX and off_hand.posX. If a pop were
     * dropped, the following section would nest inside the previous one and its paths would
     * change.
     */
    private ViewModelConfig(ModConfigSpec.Builder b) {
        b.comment("ViewModel - adjust first-person hands and held items.",
                "Positions are in arm/render units (small numbers ~ -2.0..2.0 are typical).",
                "Scale is a multiplier (1.0 = vanilla).")
         .push("general");
        this.enabled = b.comment("Master toggle for all viewmodel transforms.")
                .define("enabled", true);
        b.pop();

        b.comment("Main hand ARM transform.").push("main_hand");
        this.mainHandHide = b.comment("Completely hide the main hand arm.").define("hide", false);
        this.mainHandPosX = b.comment("X offset (left - / right +).")
                .defineInRange("posX", 0.0, -5.0, 5.0);
        this.mainHandPosY = b.comment("Y offset (down - / up +).")
                .defineInRange("posY", 0.0, -5.0, 5.0);
        this.mainHandPosZ = b.comment("Z offset (away - / toward camera +).")
                .defineInRange("posZ", 0.0, -5.0, 5.0);
        this.mainHandRotX = b.comment("Pitch rotation in degrees (around X axis).")
                .defineInRange("rotX", 0.0, -180.0, 180.0);
        this.mainHandRotY = b.comment("Yaw rotation in degrees (around Y axis).")
                .defineInRange("rotY", 0.0, -180.0, 180.0);
        this.mainHandRotZ = b.comment("Roll rotation in degrees (around Z axis).")
                .defineInRange("rotZ", 0.0, -180.0, 180.0);
        b.pop();

        b.comment("Off hand ARM transform.").push("off_hand");
        this.offHandHide = b.comment("Completely hide the off hand arm.").define("hide", false);
        this.offHandPosX = b.defineInRange("posX", 0.0, -5.0, 5.0);
        this.offHandPosY = b.defineInRange("posY", 0.0, -5.0, 5.0);
        this.offHandPosZ = b.defineInRange("posZ", 0.0, -5.0, 5.0);
        this.offHandRotX = b.defineInRange("rotX", 0.0, -180.0, 180.0);
        this.offHandRotY = b.defineInRange("rotY", 0.0, -180.0, 180.0);
        this.offHandRotZ = b.defineInRange("rotZ", 0.0, -180.0, 180.0);
        b.pop();

        // The item sections repeat the hand layout and add a scale entry.
        b.comment("Item held in the MAIN hand. Applied on top of the hand transform.").push("main_item");
        this.mainItemHide = b.comment("Completely hide the item held in the main hand.").define("hide", false);
        this.mainItemPosX = b.defineInRange("posX", 0.0, -5.0, 5.0);
        this.mainItemPosY = b.defineInRange("posY", 0.0, -5.0, 5.0);
        this.mainItemPosZ = b.defineInRange("posZ", 0.0, -5.0, 5.0);
        this.mainItemRotX = b.defineInRange("rotX", 0.0, -180.0, 180.0);
        this.mainItemRotY = b.defineInRange("rotY", 0.0, -180.0, 180.0);
        this.mainItemRotZ = b.defineInRange("rotZ", 0.0, -180.0, 180.0);
        this.mainItemScale = b.defineInRange("scale", 1.0, 0.1, 5.0);
        b.pop();

        b.comment("Item held in the OFF hand. Applied on top of the hand transform.").push("off_item");
        this.offItemHide = b.comment("Completely hide the item held in the off hand.").define("hide", false);
        this.offItemPosX = b.defineInRange("posX", 0.0, -5.0, 5.0);
        this.offItemPosY = b.defineInRange("posY", 0.0, -5.0, 5.0);
        this.offItemPosZ = b.defineInRange("posZ", 0.0, -5.0, 5.0);
        this.offItemRotX = b.defineInRange("rotX", 0.0, -180.0, 180.0);
        this.offItemRotY = b.defineInRange("rotY", 0.0, -180.0, 180.0);
        this.offItemRotZ = b.defineInRange("rotZ", 0.0, -180.0, 180.0);
        this.offItemScale = b.defineInRange("scale", 1.0, 0.1, 5.0);
        b.pop();
    }
}

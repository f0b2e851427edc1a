/*
 * Turns the live config values into hide checks and pose-stack transforms for each hand. The hide
 * getters pick the main-hand or off-hand flag. applyHand and applyItem pick six position and
 * rotation values, plus scale for items, and pass them to one shared routine. Any hand other than
 * MAIN_HAND is treated as the off hand. The transforms are multiplied onto whatever pose the
 * caller passes in, so pushing and popping around them is the caller's job.
 */
package com.seldarix.viewmodel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.seldarix.viewmodel.config.ViewModelConfig;

import net.minecraft.world.InteractionHand;

/**
 * Reads the view-model config and applies it to the render pose stack.
 *
 * <p>All getters read the live config values, so changes take effect on the next frame.
 */
public final class ViewModelTransforms {

    private ViewModelTransforms() {
    }

    /** Master switch. */
    public static boolean enabled() {
        return ViewModelConfig.INSTANCE.enabled.get();
    }

    public static boolean isHandHidden(InteractionHand hand) {
        ViewModelConfig c = ViewModelConfig.INSTANCE;
        return hand == InteractionHand.MAIN_HAND ? c.mainHandHide.get() : c.offHandHide.get();
    }

    public static boolean isItemHidden(InteractionHand hand) {
        ViewModelConfig c = ViewModelConfig.INSTANCE;
        return hand == InteractionHand.MAIN_HAND ? c.mainItemHide.get() : c.offItemHide.get();
    }

    /** Applies the arm position/rotation for {@code hand} (scale is ignored for arms). */
    public static void applyHand(PoseStack pose, InteractionHand hand) {
        ViewModelConfig c = ViewModelConfig.INSTANCE;
        if (hand == InteractionHand.MAIN_HAND) {
            // Arms always pass a scale of 1.0, which apply skips, so arm size is never changed.
            apply(pose, c.mainHandPosX.get(), c.mainHandPosY.get(), c.mainHandPosZ.get(),
                    c.mainHandRotX.get(), c.mainHandRotY.get(), c.mainHandRotZ.get(), 1.0D);
        } else {
            apply(pose, c.offHandPosX.get(), c.offHandPosY.get(), c.offHandPosZ.get(),
                    c.offHandRotX.get(), c.offHandRotY.get(), c.offHandRotZ.get(), 1.0D);
        }
    }

    /** Applies the held-item position/rotation/scale for {@code hand}. */
    public static void applyItem(PoseStack pose, InteractionHand hand) {
        ViewModelConfig c = ViewModelConfig.INSTANCE;
        if (hand == InteractionHand.MAIN_HAND) {
            apply(pose, c.mainItemPosX.get(), c.mainItemPosY.get(), c.mainItemPosZ.get(),
                    c.mainItemRotX.get(), c.mainItemRotY.get(), c.mainItemRotZ.get(), c.mainItemScale.get());
        } else {
            apply(pose, c.offItemPosX.get(), c.offItemPosY.get(), c.offItemPosZ.get(),
                    c.offItemRotX.get(), c.offItemRotY.get(), c.offItemRotZ.get(), c.offItemScale.get());
        }
    }

    private static void apply(PoseStack pose, double x, double y, double z,
                              double rotX, double rotY, double rotZ, double scale) {
        // The order is translate, then rotate X, Y and Z, then scale, so rotation and scaling
        // pivot on the translated origin. For example, translating by (1,0,0) and then rotating 90
        // degrees about Y turns the model in place at (1,0,0) rather than swinging it around the
        // old origin.
        pose.translate(x, y, z);
        // Skip zero rotations.
        if (rotX != 0.0D) {
            pose.mulPose(Axis.XP.rotationDegrees((float) rotX));
        }
        if (rotY != 0.0D) {
            pose.mulPose(Axis.YP.rotationDegrees((float) rotY));
        }
        if (rotZ != 0.0D) {
            pose.mulPose(Axis.ZP.rotationDegrees((float) rotZ));
        }
        // Comparing after the float cast means a scale of 1.0 leaves the pose untouched; any other
        // value scales uniformly on all three axes.
        float s = (float) scale;
        if (s != 1.0F) {
            pose.scale(s, s, s);
        }
    }
}

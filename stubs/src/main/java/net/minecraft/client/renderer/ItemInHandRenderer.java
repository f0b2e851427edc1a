// Stand-in for Minecraft 1.21.1's ItemInHandRenderer: draws the first-person hands of a frame,
// recording each arm and item drawn with its pose instead of drawing a model. It adds no vanilla
// offsets of its own.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.AxisAngle4f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemInHandRenderer {

    /** What the last frame drew, in order. */
    public final List<Draw> draws = new ArrayList<>();

    public void renderHandsWithItems(PoseStack poseStack, AbstractClientPlayer player) {
        draws.clear();
        for (InteractionHand hand : InteractionHand.values()) {
            renderArmWithItem(player, 1.0F, 0.0F, hand, 0.0F, player.getItemInHand(hand), 0.0F,
                    poseStack, null, 0xF000F0);
        }
    }

    private void renderArmWithItem(AbstractClientPlayer player, float partialTick, float pitch,
            InteractionHand hand, float swingProgress, ItemStack stack, float equippedProgress,
            PoseStack poseStack, MultiBufferSource buffer, int combinedLight) {
        poseStack.pushPose();
        draws.add(new Draw("arm " + hand.name().toLowerCase(), poseStack));
        if (!stack.isEmpty()) {
            boolean left = hand == InteractionHand.OFF_HAND;
            renderItem(player, stack, left ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                    : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, left, poseStack, buffer, combinedLight);
        }
        poseStack.popPose();
    }

    public void renderItem(LivingEntity entity, ItemStack itemStack, ItemDisplayContext displayContext,
            boolean leftHand, PoseStack poseStack, MultiBufferSource buffer, int seed) {
        InteractionHand hand = leftHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        draws.add(new Draw("item " + hand.name().toLowerCase() + " " + itemStack.id(), poseStack));
    }

    /** One arm or item drawn, with a copy of the pose it was drawn with. */
    public record Draw(String what, Matrix4f pose) {

        Draw(String what, PoseStack poseStack) {
            this(what, new Matrix4f(poseStack.last().pose()));
        }

        @Override
        public String toString() {
            Vector3f t = pose.getTranslation(new Vector3f());
            Vector3f s = pose.getScale(new Vector3f());
            AxisAngle4f r = new AxisAngle4f(pose.getUnnormalizedRotation(new Quaternionf()));
            return String.format("%s translation (%.2f, %.2f, %.2f) rotation %.2f about (%.2f, %.2f, %.2f)"
                    + " scale (%.2f, %.2f, %.2f)", what, round(t.x), round(t.y), round(t.z),
                    round((float) Math.toDegrees(r.angle)), round(r.x), round(r.y), round(r.z),
                    round(s.x), round(s.y), round(s.z));
        }

        private static double round(float v) {
            // Rounded here so that -0.001 prints as 0.00, not -0.00.
            return Math.round(v * 100.0D) / 100.0D;
        }
    }
}

package com.seldarix.viewmodel.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.seldarix.viewmodel.client.ViewModelState;
import com.seldarix.viewmodel.client.ViewModelTransforms;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects the viewmodel transforms into {@link ItemInHandRenderer} by invoking the
 * {@link ViewModelTransforms} helper around first-person hand rendering.
 *
 * Flow:
 * - {@code renderArmWithItem} runs once per hand. We push a PoseStack transform around the arm
 *   (inside a push/pop) so the hand is offset as requested, and we remember the current hand
 *   in {@link ViewModelState}.
 * - {@code renderItem} runs when the item model itself is rendered. We push a second transform
 *   around its call so the item can be independently offset/scaled.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    /**
     * This is cancellable so a hidden hand skips the arm and its item. A cancelled call returns
     * before TAIL, so the pop injection does not run for it.
     */
    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true)
    private void viewmodel$pushHand(AbstractClientPlayer player, float partialTick, float pitch,
            InteractionHand hand, float swingProgress, ItemStack stack, float equippedProgress,
            PoseStack poseStack, MultiBufferSource buffer, int combinedLight, CallbackInfo ci) {
        if (!ViewModelTransforms.enabled()) return;

        if (ViewModelTransforms.isHandHidden(hand)) {
            ViewModelState.setHandPushed(false);
            ci.cancel();
            return;
        }
        // The hand is recorded before the arm renders so that renderItem, called within this
        // method, knows which item transform to apply.
        ViewModelState.setCurrentHand(hand);
        // The pose is pushed before applying so the hand offset stays confined to this call; it is
        // popped at TAIL.
        poseStack.pushPose();
        ViewModelState.setHandPushed(true);
        ViewModelTransforms.applyHand(poseStack, hand);
    }

    @Inject(method = "renderArmWithItem", at = @At("TAIL"))
    private void viewmodel$popHand(AbstractClientPlayer player, float partialTick, float pitch,
            InteractionHand hand, float swingProgress, ItemStack stack, float equippedProgress,
            PoseStack poseStack, MultiBufferSource buffer, int combinedLight, CallbackInfo ci) {
        if (!ViewModelTransforms.enabled()) return;

        // Pop only what HEAD pushed, to keep the PoseStack balanced. Clearing the hand leaves
        // later renderItem calls outside an arm untouched.
        if (ViewModelState.isHandPushed()) poseStack.popPose();
        ViewModelState.clear();
    }

    @Inject(method = "renderItem", at = @At("HEAD"), cancellable = true)
    private void viewmodel$pushItem(LivingEntity entity, ItemStack itemStack,
            ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
            MultiBufferSource buffer, int seed, CallbackInfo ci) {
        if (!ViewModelTransforms.enabled()) return;

        InteractionHand hand = ViewModelState.getCurrentHand();
        // No recorded hand means this call is not inside a tracked arm render, so it is left
        // unchanged.
        if (hand == null) return;

        if (ViewModelTransforms.isItemHidden(hand)) {
            ViewModelState.setItemPushed(false);
            ci.cancel();
            return;
        }
        // This push is nested inside the hand push, so the item transform applies on top of the
        // hand transform.
        poseStack.pushPose();
        ViewModelState.setItemPushed(true);
        ViewModelTransforms.applyItem(poseStack, hand);
    }

    @Inject(method = "renderItem", at = @At("TAIL"))
    private void viewmodel$popItem(LivingEntity entity, ItemStack itemStack,
            ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
            MultiBufferSource buffer, int seed, CallbackInfo ci) {
        if (!ViewModelTransforms.enabled()) return;
        if (ViewModelState.getCurrentHand() == null) return;
        if (ViewModelState.isItemPushed()) poseStack.popPose();
    }
}

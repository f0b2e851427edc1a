package com.seldarix.viewmodel.client;

import net.minecraft.world.InteractionHand;

/**
 * Shared render state: the hand currently being rendered and whether a hand or
 * item transform has been pushed for it.
 */
public final class ViewModelState {

    /**
     * Static and shared by every caller; null means no hand is being rendered.
     */
    private static InteractionHand currentHand = null;
    private static boolean handPushed = false;
    private static boolean itemPushed = false;

    private ViewModelState() {
    }

    public static void setCurrentHand(InteractionHand hand) {
        currentHand = hand;
    }

    public static InteractionHand getCurrentHand() {
        return currentHand;
    }

    public static void setHandPushed(boolean pushed) {
        handPushed = pushed;
    }

    public static boolean isHandPushed() {
        return handPushed;
    }

    public static void setItemPushed(boolean pushed) {
        itemPushed = pushed;
    }

    public static boolean isItemPushed() {
        return itemPushed;
    }

    /**
     * Returns every field to the same value as its initialiser.
     */
    public static void clear() {
        currentHand = null;
        handPushed = false;
        itemPushed = false;
    }
}

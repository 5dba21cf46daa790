package app.cache;

import player.core.PlayerState;

import slot.SlotTarget;

public final class StateSlot {
    public final SlotTarget target;
    public final PlayerState state;
    public final int position;

    /**
     * Position, state and target are fixed at construction.
     */
    public StateSlot(int i, PlayerState playerState, SlotTarget slotTarget) {
        this.target = slotTarget;
        this.state = playerState;
        this.position = i;
    }
}

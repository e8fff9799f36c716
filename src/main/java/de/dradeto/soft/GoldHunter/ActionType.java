package de.dradeto.soft.GoldHunter;

/**
 * Game events that play a sound, in the order of their sound ids (1 to 5).
 */
public enum ActionType {
    GET_BOX, STAGE_CLEAR, DIG, DEAD, STAIR
}

/*
 * Holds int resource IDs for string resources as public static final constants, so code passes
 * R$string fields where Android expects a string resource ID rather than writing the numbers.
 * Because they are compile-time constants, their values are inlined into the classes that read
 * them, so those classes must be built against the same resources that ship with the app.
 */
package com.lorretra.vpnsdk;

public final class R$string {
    public static final int app_name = 2131492897;
    public static final int enter_against_allowed_direction = 2131492957;
    public static final int enter_round_about = 2131492958;
    public static final int full_instruction_after = 2131492961;
    public static final int full_instruction_before_default = 2131492962;
    public static final int full_instruction_before_straight = 2131492963;
    public static final int full_instruction_destination = 2131492964;
    public static final int go_straight = 2131492975;
    public static final int head_on = 2131492976;
    public static final int leave_against_allowed_direction = 2131492980;
    public static final int leave_round_about = 2131492981;
    public static final int no_turn = 2131492996;
    public static final int reach_via_point = 2131493001;
    public static final int simple_instruction = 2131493012;
    public static final int simple_instruction_after = 2131493013;
    public static final int start_at_end_of_street = 2131493016;
    public static final int stay_on_round_about = 2131493018;
    public static final int turn_left = 2131493036;
    public static final int turn_right = 2131493037;
    public static final int turn_sharp_left = 2131493038;
    public static final int turn_sharp_right = 2131493039;
    public static final int turn_slight_left = 2131493040;
    public static final int turn_slight_right = 2131493041;
    public static final int u_turn = 2131493042;
    public static final int you_have_arrived = 2131493293;

    /**
     * The only constructor is private, so the class cannot be instantiated and only groups the
     * constants.
     */
    private R$string() {
    }
}

/*
 * Bool resource ids stored as literal ints, app settings and support-library names alike. They
 * must match the ids the resource build assigns.
 */
package app.resources;

/**
 * Bool resource IDs.
 */
public final class BoolResIds {
    public static final int use_inner_space = 2131034120;
    public static final int auto_update = 2131034115;
    public static final int label_reverse_print = 2131034118;
    public static final int mtrl_btn_textappearance_all_caps = 2131034119;
    public static final int close_presentation = 2131034116;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int default_label_bline = 2131034117;
}
